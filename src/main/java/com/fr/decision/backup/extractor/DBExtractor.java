/*
 * Reads the rows of one table page by page through a database session, in ascending id order, and
 * creates child extractors for fellow tables that reuse the same session. The session opens lazily
 * on the first fetch, and getFellowExtractors asserts it is already open, so fetch must run first.
 * An extractor with no fellow tables closes the session once its rows run out. Otherwise only the
 * last fellow extractor closes it.
 */
package com.fr.decision.backup.extractor;

import com.fr.decision.backup.Extractor;
import com.fr.decision.backup.TableTopology;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.criterion.Order;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DBExtractor<T> implements Extractor<T> {
    private DBContext context;
    private TableTopology table;
    private DBSession session;
    /**
     * When true, other extractors still use the session, so running out of rows here must not
     * close it.
     */
    private volatile boolean shared;

    public DBExtractor(DBContext context, TableTopology table) {
        this.context = context;
        this.table = table;
        this.shared = this.table.getFellowTables().size() > 0;
    }

    @Override
    public Iterator<T> fetch(final int pageSize) throws Exception {
        if (session == null) {
            session = context.openSessionForce();
        }
        // 分页读取，每页pageSize条
        return new Iterator<T>() {
            // Offset of the next page; it grows by pageSize after each query, so pageSize 100
            // gives offsets 0, 100, 200.
            private int skip = 0;
            private List<T> result = new ArrayList<T>();
            private Iterator<T> currentIterator = result.iterator();
            private boolean lastPage;

            @Override
            public boolean hasNext() {
                if (doHasNext()) {
                    return true;
                }
                // 非共享session时，读取完毕即关闭
                if (!shared) {
                    // This runs on every hasNext call that returns false, not only the first.
                    session.closeSession();
                }
                return false;
            }

            private boolean doHasNext() {
                if (currentIterator.hasNext()) {
                    return true;
                }
                if (lastPage) {
                    return false;
                }
                try {
                    result = session.createHibernateCriteria(table.getTable())
                                    .addOrder(Order.asc("id"))
                                    .setFirstResult(skip)
                                    .setMaxResults(pageSize)
                                    .list();
                    skip = skip + pageSize;
                    // A short page means the rows are done, so no further query runs. A table
                    // whose row count is an exact multiple of pageSize needs one extra query that
                    // comes back empty.
                    lastPage = (result == null || result.size() < pageSize);
                } catch (Exception e) {
                    // The session closes on failure even when shared; the exception is rethrown
                    // unchecked because Iterator methods cannot throw checked ones.
                    session.closeSession();
                    throw new RuntimeException(e);
                }

                if (result != null && result.size() != 0) {
                    currentIterator = result.iterator();
                    return currentIterator.hasNext();
                }

                return false;
            }

            @Override
            public T next() {
                // Pages load only in hasNext, so callers must call hasNext before next.
                return currentIterator.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }

    @Override
    public List<Extractor> getFellowExtractors() {
        assert session != null;
        List<Extractor> extractors = new LinkedList<Extractor>();
        int length = table.getFellowTables().size();
        int index = 0;
        for (TableTopology topology : table.getFellowTables()) {
            index++;
            DBExtractor dbExtractor = new DBExtractor(this.context, topology);
            dbExtractor.session = this.session;
            // Only the last fellow is unshared, so its finished iterator closes the session while
            // earlier fellows leave it open.
            if (index == length) {
                dbExtractor.shared = false;
            } else {
                dbExtractor.shared = true;
            }
            extractors.add(dbExtractor);
        }

        return extractors;
    }

    @Override
    public TableTopology getTableTopology() {
        return table;
    }

    @Override
    public void clean() {
        // clean and close both destroy the context.
        if (context != null) {
            context.destroy();
        }
    }

    @Override
    public void close() {
        if (context != null) {
            context.destroy();
        }
    }
}
