/*
 * Restores one table and then, recursively, its fellow tables. It fetches the rows from an
 * extractor, then in one transaction deletes every row of all relevant tables and writes the
 * fetched rows back. After the commit and the session close, it asks the selector for a receiver
 * for each fellow extractor and lets that receiver repeat the process.
 */
package com.fr.decision.backup.receiver;

import com.fr.decision.backup.BackUpConstant;
import com.fr.decision.backup.Extractor;
import com.fr.decision.backup.Receiver;
import com.fr.decision.backup.ReceiverSelector;
import com.fr.decision.backup.TableTopology;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.Query;

import java.util.Iterator;
import java.util.List;

public class DBReceiver<T> implements Receiver<T> {
    private DBContext context;
    private TableTopology table;

    public DBReceiver(DBContext context, TableTopology table) {
        this.context = context;
        this.table = table;
    }

    @Override
    public void receive(Extractor<T> extractor, ReceiverSelector selector) {
        DBSession session = null;
        Iterator<T> data = null;
        try {
            // Fetching first opens the extractor's session, which getFellowExtractors at the end
            // depends on.
            data = extractor.fetch(BackUpConstant.PAGE_SIZE);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        try {
            session = context.openSessionForce();
            session.beginTransaction();
            // 先删后插
            List<Class> allRelevantTables = table.getAllRelevantTables();
            Query query = null;
            // The HQL names each entity by its class's simple name.
            for (Class clazz : allRelevantTables) {
                query = session.createHibernateQuery("delete from " + clazz.getSimpleName());
                query.executeUpdate();
            }

            // Tables with children are written with merge and the others with persist; the choice
            // is made once per table, not per record.
            boolean hasForeignKey = table.getChildren().size() > 0;
            while (data.hasNext()) {
                T record = data.next();
                if (hasForeignKey) {
                    session.merge(record);
                } else {
                    session.persist(record);
                }
            }
            session.commitTransaction();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            if (session != null) {
                session.rollbackTransaction();
            }
            throw new RuntimeException(e);
        } finally {
            if (session != null) {
                session.closeSession();
            }
        }

        // 递归处理同级表
        for (Extractor e : extractor.getFellowExtractors()) {
            // Each fellow gets its receiver from the same selector: BackUpReceiverSelector hands
            // out its one shared context, while SourceReceiverSelector uses the context recorded
            // for that fellow's table.
            Receiver receiver = selector.get(e);
            receiver.receive(e, selector);
        }
    }

    @Override
    public void clean() {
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
