/*
 * Builds the user and relation caches used during user synchronization. The expected entry count
 * decides the kind of cache: below the limit it is a HashMap-backed cache, and at or above it a
 * Lucene index kept in a temporary directory through FileCacheMetaData. The file-backed variants
 * share one life cycle: each put adds one document to the open index writer, and the first get,
 * getByPrimary or iterator call commits and closes the writer and opens a reader, after which
 * further puts throw. Callers must therefore load every entry before reading, and call close to
 * release the index and delete its directory. Keys go into an indexed username field and are
 * looked up with exact term queries.
 */
package com.fr.decision.sync.cache;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.User;
import com.fr.decision.sync.DepartAndPost;
import com.fr.decision.sync.OneToManyCache;
import com.fr.decision.sync.OneToOneCache;
import com.fr.decision.sync.Role;
import com.fr.decision.sync.StoreAttr;
import com.fr.third.org.apache.lucene.document.Document;
import com.fr.third.org.apache.lucene.document.Field;
import com.fr.third.org.apache.lucene.index.IndexableField;
import com.fr.third.org.apache.lucene.index.Term;
import com.fr.third.org.apache.lucene.search.ScoreDoc;
import com.fr.third.org.apache.lucene.search.TermQuery;
import com.fr.third.org.apache.lucene.search.TopDocs;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 缓存工厂，提供获取不同关系表缓存的方法
 */
public class CacheFactory {
    /**
     * Size threshold for choosing the cache kind: a size of 99999 gets the in-memory cache, while
     * 100000 and above gets the file-backed index.
     */
    public static final int LIMIT = 100000;

    /**
     * 公用部分：从用户名到用户的关系表缓存
     */
    public static OneToOneCache<String, User> getUserCache(int size) {
        if (size < LIMIT) {
            // The in-memory variant keeps the inherited username map plus a second map keyed by
            // user id, so getByPrimary needs no scan.
            return new MemoryOneToOneCache<String, User>() {
                private Map<String, User> primaryData = new HashMap<String, User>();
                @Override
                public void put(String key, User value) {
                    // Both maps hold the same User object, and the id map is keyed by
                    // value.getId(), so value must not be null.
                    super.put(key, value);
                    primaryData.put(value.getId(), value);
                }

                @Override
                public User getByPrimary(String primary) {
                    // Returns null for an id that was never put.
                    return primaryData.get(primary);
                }
            };
        } else {
            // The file-backed variant stores each user as one Lucene document. userNames mirrors
            // the keys in memory, so containsKey can answer without switching the index into read
            // mode.
            return new AbstractFileOneToOne<String, User>() {
                private Set<String> userNames = new HashSet<String>();
                @Override
                public Iterator<Entry<String, User>> iterator() {
                    // Switches to read mode first, so no put is accepted once iteration has
                    // started.
                    changeMode();
                    return new Iterator<Entry<String, User>>() {
                        // Snapshot of the document count taken when the iterator is created;
                        // documents are addressed by position from 0 to docCount - 1.
                        private int docCount = ireader.numDocs();
                        int index = -1;
                        @Override
                        public boolean hasNext() {
                            // hasNext advances the cursor itself, so each next must follow exactly
                            // one hasNext call. For three documents the calls give indices 0, 1
                            // and 2, and the fourth hasNext sees 3 and returns false.
                            index++;
                            return index < docCount;
                        }

                        @Override
                        public Entry<String, User> next() {
                            Document doc = null;
                            try {
                                doc = isearcher.doc(index);
                            } catch (IOException e) {
                                throw  new RuntimeException(e);
                            }
                            // Fields are read by position, which relies on put adding them in this
                            // fixed order: username, workphone, password, email, realname, mobile,
                            // enable, id, creationtype, lasttype.
                            List<IndexableField> listField = doc.getFields();
                            User user = new User();
                            user.setUserName(listField.get(0).stringValue());
                            user.setWorkPhone(listField.get(1).stringValue());
                            user.setPassword(listField.get(2).stringValue());
                            user.setEmail(listField.get(3).stringValue());
                            user.setRealName(listField.get(4).stringValue());
                            user.setMobile(listField.get(5).stringValue());
                            user.setEnable(Boolean.parseBoolean(listField.get(6).stringValue()));
                            user.setId(listField.get(7).stringValue());
                            // Operation types are stored as their integer codes and turned back
                            // into OperationType values here.
                            user.setCreationType(OperationType.fromInteger(Integer.valueOf(listField.get(8).stringValue())));
                            user.setLastOperationType(OperationType.fromInteger(Integer.valueOf(listField.get(9).stringValue())));
                            return new Entry<String, User>(user.getUserName(),user);
                        }

                        @Override
                        public void remove() {
                            throw new UnsupportedOperationException();
                        }
                    };
                }

                @Override
                public void put(String key, User value) {
                    // The constructor already opens the writer and sets this flag, so this branch
                    // is skipped unless the flag has been cleared.
                    if (!initialized) {
                        initWriter();
                        initialized = true;
                    }
                    countToCommit++;
                    // Once changeMode has closed the writer, puts are rejected.
                    if (closed) {
                        throw new UnsupportedOperationException("write stream has already closed");
                    }
                    // The key is recorded in memory before the document is written, so containsKey
                    // answers for every name put.
                    userNames.add(key);
                    Document doc = new Document();
                    doc.add(new Field("username",key,StoreAttr.FIELD_INDEXED));//要求映射是1比1的，因此要作为索引关键字
                    // getValue turns null attributes into empty strings, so they read back as
                    // empty rather than null.
                    doc.add(new Field("workphone",getValue(value.getWorkPhone()), StoreAttr.FIELD_NOT_INDEXED));
                    doc.add(new Field("password",getValue(value.getPassword()), StoreAttr.FIELD_NOT_INDEXED));
                    doc.add(new Field("email",getValue(value.getEmail()), StoreAttr.FIELD_NOT_INDEXED));
                    doc.add(new Field("realname",getValue(value.getRealName()), StoreAttr.FIELD_NOT_INDEXED));
                    doc.add(new Field("mobile",getValue(value.getMobile()), StoreAttr.FIELD_NOT_INDEXED));
                    // enable is stored as the text true or false and parsed back with
                    // Boolean.parseBoolean.
                    doc.add(new Field("enable",String.valueOf(value.isEnable()), StoreAttr.FIELD_NOT_INDEXED));
                    doc.add(new Field("id",getValue(value.getId()), StoreAttr.FIELD_INDEXED));//要求映射是1比1的，因此要作为索引关键字
                    // creationType and lastOperationType are dereferenced here, so both must be
                    // non-null for a user to be stored.
                    doc.add(new Field("creationtype",getValue(String.valueOf(value.getCreationType().toInteger())), StoreAttr.FIELD_NOT_INDEXED));
                    doc.add(new Field("lasttype",getValue(String.valueOf(value.getLastOperationType().toInteger())), StoreAttr.FIELD_NOT_INDEXED));
                    // writeDoc adds the document and commits after every FLUSH_COUNT puts.
                    writeDoc(doc);
                }

                @Override
                public User get(String key) {
                    // Reading forces the switch to read mode; any later put throws.
                    changeMode();
                    Term term = new Term("username", key);
                    return findUserByCondition(term);
                }

                @Override
                public User getByPrimary(String primary) {
                    changeMode();
                    // Searches the indexed id field, the same lookup the in-memory variant does
                    // with its id map.
                    Term term = new Term("id",primary);
                    return findUserByCondition(term);
                }

                // Runs an exact term query and rebuilds a User from the first hit's stored fields,
                // read by name. Returns null when nothing matches, and rethrows an IOException
                // unchecked.
                private User findUserByCondition(Term term) {
                    try {
                        TermQuery query = new TermQuery(term);
                        // At most five hits are fetched, but only the first is used, since the
                        // mapping is one to one.
                        TopDocs topdocs = isearcher.search(query, 5);
                        if (topdocs == null) {
                            return null;
                        }
                        ScoreDoc[] hits = topdocs.scoreDocs;
                        if (hits == null) {
                            return null;
                        }
                        for (int i = 0; i < hits.length; i++) {
                            Document hitDoc = isearcher.doc(hits[i].doc);
                            User user = new User();
                            user.setUserName(hitDoc.get("username"));
                            user.setWorkPhone(hitDoc.get("workphone"));
                            user.setPassword(hitDoc.get("password"));
                            user.setEmail(hitDoc.get("email"));
                            user.setRealName(hitDoc.get("realname"));
                            user.setMobile(hitDoc.get("mobile"));
                            user.setEnable(Boolean.parseBoolean(hitDoc.get("enable")));
                            user.setId(hitDoc.get("id"));
                            user.setCreationType(OperationType.fromInteger(Integer.valueOf(hitDoc.get("creationtype"))));
                            user.setLastOperationType(OperationType.fromInteger(Integer.valueOf(hitDoc.get("lasttype"))));
                            return user;
                        }
                        return null;
                    } catch (IOException e) {
                        throw  new RuntimeException(e);
                    }
                }

                @Override
                public void close() {
                    // Releases the index and deletes its directory, then forgets the recorded
                    // names so containsKey returns false afterwards.
                    super.close();
                    userNames.clear();
                }

                @Override
                public boolean containsKey(String key) {
                    return userNames.contains(key);
                }
            };
        }
    }

    /**
     * 公用部分：同步用户从用户名到用户部门岗位的关系表缓存
     */
    public static OneToManyCache<String,DepartAndPost> getSyncUserDepRoleCache(int size) {
        if (size < LIMIT) {
            // The in-memory variant groups values per username in put order.
            return new MemoryOneToManyCache<String, DepartAndPost>();
        } else {
            // The file-backed variant writes one document per username and value pair, so a user
            // with three department-post entries has three documents sharing one username term.
            return new AbstractFileOneToMany<String, DepartAndPost>() {
                @Override
                public Iterator<Entry<String, List<DepartAndPost>>> iterator() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void put(String key, DepartAndPost value) {
                    if (!initialized) {
                        initWriter();
                        initialized = true;
                    }
                    countToCommit++;
                    if (closed) {
                        throw new UnsupportedOperationException("write stream has already closed");
                    }
                    Document doc = new Document();
                    doc.add(new Field("username",key,StoreAttr.FIELD_INDEXED));
                    // Department and post ids are stored unindexed; only username is searchable.
                    doc.add(new Field("depid",getValue(value.getDepartmentId()), StoreAttr.FIELD_NOT_INDEXED));
                    doc.add(new Field("postid",getValue(value.getPostId()), StoreAttr.FIELD_NOT_INDEXED));
                    // The operation type is kept as its integer code.
                    doc.add(new Field("type",getValue(String.valueOf(value.getType().toInteger())), StoreAttr.FIELD_NOT_INDEXED));
                    writeDoc(doc);
                }

                @Override
                public List<DepartAndPost> get(String key) {
                    // Switches to read mode, so all puts must be done before the first get.
                    changeMode();
                    List<DepartAndPost> result = new LinkedList<DepartAndPost>();
                    Term term = new Term("username", key);
                    try {
                        TermQuery query = new TermQuery(term);
                        // 取出该用户的全部记录
                        TopDocs topdocs = isearcher.search(query, Math.max(1, ireader.maxDoc()));
                        if (topdocs == null) {
                            return null;
                        }
                        ScoreDoc[] hits = topdocs.scoreDocs;
                        if (hits == null) {
                            return null;
                        }
                        // A username with no documents gives an empty list, whereas the in-memory
                        // variant returns null for it.
                        for (int i = 0; i < hits.length; i++) {
                            Document hitDoc = isearcher.doc(hits[i].doc);
                            // Each hit becomes a DepartAndPost built from the stored ids, with the
                            // type code parsed back to an OperationType.
                            result.add(new DepartAndPost(hitDoc.get("depid"),hitDoc.get("postid"),OperationType.fromInteger(Integer.valueOf(hitDoc.get("type")))));
                        }
                        return result;
                    } catch (IOException e) {
                        throw  new RuntimeException(e);
                    }
                }

                @Override
                public void close() {
                    super.close();
                }

                @Override
                public boolean containsKey(String key) {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }


    /**
     * 公用部分：同步用户从用户名到用户自定义角色的关系表缓存
     */
    public static OneToManyCache<String,String> getSyncUserCustomRoleCache (int size) {
        if (size < LIMIT) {
            return new MemoryOneToManyCache<String, String>();
        } else {
            // The file-backed variant stores one document per username and custom role name pair.
            return new AbstractFileOneToMany<String, String>() {
                @Override
                public Iterator<Entry<String, List<String>>> iterator() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void put(String key, String value) {
                    if (!initialized) {
                        initWriter();
                        initialized = true;
                    }
                    countToCommit++;
                    if (closed) {
                        throw new UnsupportedOperationException("write stream has already closed");
                    }
                    Document doc = new Document();
                    doc.add(new Field("username",key,StoreAttr.FIELD_INDEXED));
                    // A null role name is stored and returned as an empty string.
                    doc.add(new Field("customname",getValue(value), StoreAttr.FIELD_NOT_INDEXED));
                    writeDoc(doc);
                }

                @Override
                public List<String> get(String key) {
                    changeMode();
                    List<String> result = new LinkedList<String>();
                    Term term = new Term("username", key);
                    try {
                        TermQuery query = new TermQuery(term);
                        // 取出该用户的全部记录
                        TopDocs topdocs = isearcher.search(query, Math.max(1, ireader.maxDoc()));
                        if (topdocs == null) {
                            return null;
                        }
                        ScoreDoc[] hits = topdocs.scoreDocs;
                        if (hits == null) {
                            return null;
                        }
                        for (int i = 0; i < hits.length; i++) {
                            Document hitDoc = isearcher.doc(hits[i].doc);
                            // Each matching document adds one name, so a name put twice for a user
                            // appears twice.
                            result.add(hitDoc.get("customname"));
                        }
                        return result;
                    } catch (IOException e) {
                        throw  new RuntimeException(e);
                    }
                }

                @Override
                public void close() {
                    super.close();
                }

                @Override
                public boolean containsKey(String key) {
                    return false;
                }
            };
        }
    }


    /**
     * 平台端部分：从用户到用户所属角色的关系表缓存
     */
    public static OneToManyCache<String,Role> getPlatformUserRoleCache (int size) {
        if (size < LIMIT) {
            return new MemoryOneToManyCache<String, Role>();
        } else {
            // The file-backed variant stores one document per username and role pair.
            return new AbstractFileOneToMany<String, Role>() {
                @Override
                public Iterator<Entry<String, List<Role>>> iterator() {
                    throw new UnsupportedOperationException();
                }

                @Override
                public void put(String key, Role value) {
                    if (!initialized) {
                        initWriter();
                        initialized = true;
                    }
                    countToCommit++;
                    if (closed) {
                        throw new UnsupportedOperationException("write stream has already closed");
                    }
                    Document doc = new Document();
                    doc.add(new Field("username",key,StoreAttr.FIELD_INDEXED));
                    doc.add(new Field("roleid",getValue(value.getRoleId()), StoreAttr.FIELD_NOT_INDEXED));
                    // The role type is stored as decimal text, for example a type of 2 becomes
                    // "2", which Integer.parseInt restores in get.
                    doc.add(new Field("roletype",getValue(String.valueOf(value.getRoleType())), StoreAttr.FIELD_NOT_INDEXED));
                    writeDoc(doc);
                }

                @Override
                public List<Role> get(String key) {
                    // Commits and closes the writer on the first call, after which puts throw.
                    changeMode();
                    List<Role> result = new LinkedList<Role>();
                    Term term = new Term("username", key);
                    try {
                        TermQuery query = new TermQuery(term);
                        // 取出该用户的全部记录
                        TopDocs topdocs = isearcher.search(query, Math.max(1, ireader.maxDoc()));
                        if (topdocs == null) {
                            return null;
                        }
                        ScoreDoc[] hits = topdocs.scoreDocs;
                        if (hits == null) {
                            return null;
                        }
                        for (int i = 0; i < hits.length; i++) {
                            Document hitDoc = isearcher.doc(hits[i].doc);
                            // Rebuilds each Role from its stored id and the parsed type number.
                            result.add(new Role(hitDoc.get("roleid"),Integer.parseInt(hitDoc.get("roletype"))));
                        }
                        return result;
                    } catch (IOException e) {
                        throw  new RuntimeException(e);
                    }
                }

                @Override
                public void close() {
                    super.close();
                }

                @Override
                public boolean containsKey(String key) {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }

}
