/*
 * Holds the Lucene index state shared by the file-backed caches: a writer while entries are added,
 * then a reader and searcher once the cache switches to read mode. Each instance writes to its own
 * directory, named by a random UUID under the product environment home and opened at construction.
 * changeMode is a one-way switch from writing to reading, and close releases whatever is open and
 * deletes the directory.
 */
package com.fr.decision.sync.cache;

import com.fr.general.CommonIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.ProductConstants;
import com.fr.third.org.apache.lucene.analysis.Analyzer;
import com.fr.third.org.apache.lucene.analysis.standard.StandardAnalyzer;
import com.fr.third.org.apache.lucene.document.Document;
import com.fr.third.org.apache.lucene.index.DirectoryReader;
import com.fr.third.org.apache.lucene.index.IndexReader;
import com.fr.third.org.apache.lucene.index.IndexWriter;
import com.fr.third.org.apache.lucene.index.IndexWriterConfig;
import com.fr.third.org.apache.lucene.search.IndexSearcher;
import com.fr.third.org.apache.lucene.store.Directory;
import com.fr.third.org.apache.lucene.store.FSDirectory;
import com.fr.third.org.apache.lucene.util.Version;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 文件型的关系表缓存元数据
 * <br>注意：该版本的lucene一旦更改模式就不能再改回来，因此该元数据不要轻易改动</br>
 */
public class FileCacheMetaData {
  /**
   * Number of buffered puts after which writeDoc commits; for example, the 100000th put triggers a
   * commit and resets the counter to zero.
   */
  private static final int FLUSH_COUNT = 100000;
  private String path = null;
  int countToCommit; // 未提交的写入文档数量
  private Analyzer analyzer; // 词法分析器
  private Directory directory;
  protected IndexWriterConfig config; // 索引写配置。需要在初始化缓存时就将相关配置设定好，之后不能再修改。
  private IndexWriter iwriter; // 缓存写入器
  /**
   * Set by initReader, so this and isearcher stay null until changeMode runs.
   */
  IndexReader ireader;
  IndexSearcher isearcher;
  /**
   * Set by changeMode once the writer is closed and never reset, so read mode is permanent.
   */
  boolean closed; // 是否关闭写入
  boolean initialized;

  FileCacheMetaData() {
      String temp = ProductConstants.getEnvHome();
      // Appends a separator when it is missing, so the UUID becomes a child directory and not part
      // of the home folder name.
      if (!temp.endsWith(File.separator)) {
          temp = temp.concat(File.separator);
      }
      path = temp.concat(UUID.randomUUID().toString());
      countToCommit = 0;
      analyzer = new StandardAnalyzer(Version.LUCENE_40);
      directory = null;
      config = new IndexWriterConfig(Version.LUCENE_40, analyzer);
      iwriter = null;
      ireader = null;
      isearcher = null;
      closed = false;
      initialized = false;
      // The writer is opened eagerly, so construction fails with a RuntimeException if the
      // directory cannot be opened or written.
      initWriter();
      initialized = true;
  }

    void initWriter() {
        // 构建索引写入器的文件工厂
        try {
            directory = FSDirectory.open(new File(path));
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("cannot open directoy " + path);
            throw new RuntimeException(e);
        }
        // 初始化索引写入器
        try {
            iwriter = new IndexWriter(directory, config);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("not priviledge to write " + path);
            throw new RuntimeException(e);
        }
    }

    protected void initReader() {
        try {
            ireader = DirectoryReader.open(directory);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("not priviledge to read " + path);
            throw new RuntimeException(e);
        }
        isearcher = new IndexSearcher(ireader);
    }

    public void close() {
        try {
            // Skips the writer when changeMode has already committed and closed it.
            if (!closed) {
                if (iwriter != null) {
                    iwriter.close();
                }
            }
            if (ireader != null) {
                ireader.close();
            }
            if (directory != null) {
                directory.close();
            }
            // The index directory is deleted only after everything using it is closed.
            CommonIOUtils.deleteFile(new File(path));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Maps null to an empty string so it can be stored as a field value.
     */
    protected String getValue(String value) {
        if (value == null) {
            return "";
        }
        return value;
    }

    void changeMode() {
        if (!closed) {
            try {
                if (iwriter != null) {
                    // Commits before closing so the reader opened next sees every document
                    // written.
                    iwriter.commit();
                    iwriter.close();
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            closed = true;
            initReader();
        }
    }

    void writeDoc(Document doc) {
        try {
            iwriter.addDocument(doc);
            if (countToCommit >= FLUSH_COUNT) {
                iwriter.commit();
                countToCommit = 0;
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
