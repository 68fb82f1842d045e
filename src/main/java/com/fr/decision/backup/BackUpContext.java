/*
 * Backs up the configuration databases named in a BackUpSetting into one zip archive. Each source
 * extractor is handed to the receiver that the backup selector picks for it, and that receiver
 * writes into a fresh temporary config folder. The folder is then zipped, copied to the backup
 * path and deleted. The selector owns the temporary files: clean is called on failure and again
 * after a successful save, and close always runs in between.
 */
package com.fr.decision.backup;

import com.fr.decision.backup.extractor.ExtractorWrapper;
import com.fr.general.CommonIOUtils;
import com.fr.general.IOUtils;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.ProductConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import static com.fr.decision.backup.BackUpConstant.CONFIG_DIR;
import static com.fr.decision.backup.BackUpConstant.CONFIG_ZIP_NAME;

public class BackUpContext {
	public static void backUp(BackUpSetting setting, String backUpPath) throws Exception {
		String tempFolder = ProductConstants.getEnvHome();
		if (!tempFolder.endsWith(File.separator)) {
			tempFolder = tempFolder.concat(File.separator);
		}
		// Each run gets its own subfolder named by the current millis, so "/opt/env" becomes
		// "/opt/env/<millis>/" and config goes under it.
		tempFolder = tempFolder.concat(String.valueOf(System.currentTimeMillis())).concat(File.separator);

		// 这个路径放一些临时文件的，过程完成后这个路径下如果还有文件会被删除
		final String tempPath = tempFolder.concat(CONFIG_DIR);
		CommonIOUtils.deleteFile(new File(tempPath));
		new File(tempPath).mkdirs();

		String tempZip = tempFolder.concat(CONFIG_ZIP_NAME);

		// 配置库的抽取器
		final ExtractorWrapper wrapper = Extractors.generateSourceExtractors(setting);
		// 备份的接受者
		final ReceiverSelector selector = Receivers.getBackUpSelector(setting, tempPath);

		try {
			for (Extractor extractor : wrapper.getExtractors()) {
				// 获得对应的接受者
				Receiver receiver = selector.get(extractor);
				receiver.receive(extractor, selector);
			}
		} catch (Exception e) {
			// On any failure the partial output is discarded before the exception is rethrown, so
			// no zip is produced.
			selector.clean();
			throw e;
		} finally {
			try {
				// Close failures are swallowed so they cannot replace an exception already thrown
				// from the try block.
				selector.close();
			} catch (Exception e) {
			}
		}

		// 压缩并保存到备份路径
		zipBackUpFileAndSave(backUpPath, tempPath, tempZip);
		// 备份文件已保存到指定目录，清理临时文件
		selector.clean();
	}

	private static void zipBackUpFileAndSave(String backUpPath, String tempPath, String tempZip) throws Exception {
		//压缩成zip包
		File zipFile = new File(tempZip);
		FileOutputStream output = new FileOutputStream(zipFile);
		ZipOutputStream zipOutputStream = new ZipOutputStream(output);
		IOUtils.zip(zipOutputStream, new File(tempPath));
		zipOutputStream.close();
		//将zip包写到指定位置
		FileInputStream input = new FileInputStream(zipFile);
		// The backup path is joined by plain concat, so it must end with a separator: "backup/"
		// gives "backup/config.zip", but "backup" gives "backupconfig.zip".
		ResourceIOUtils.write(backUpPath.concat(CONFIG_ZIP_NAME), input);
		//清理zip包
		zipFile.delete();
	}
}
