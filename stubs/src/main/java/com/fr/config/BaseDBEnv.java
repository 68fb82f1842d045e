/*
 * Stand-in for the maker's com.fr.config.BaseDBEnv: the configuration store's own FineDB context (the
 * entities Entity and ClassHelper on the FineDB of the workspace), made on first use and made again when
 * the workspace changes; close() ends it at the program's stop, so that the next start reads FineDB anew.
 */
package com.fr.config;

import com.fr.config.entity.ClassHelper;
import com.fr.config.entity.Entity;
import com.fr.finedb.FineDBProperties;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.Session;
import com.fr.workspace.WorkContext;

import java.util.Map;

public class BaseDBEnv {

    private static DBContext context;
    private static String workspace;

    public static DBContext getDBContext() {
        boolean made = false;
        DBContext result;
        synchronized (BaseDBEnv.class) {
            String path = WorkContext.getCurrent().getPath();
            if (context == null || !path.equals(workspace)) {
                if (context != null) {
                    context.destroy();
                }
                DBContext created = DBContext.create();
                created.addEntityClass(Entity.class);
                created.addEntityClass(ClassHelper.class);
                try {
                    created.init(FineDBProperties.getInstance().get());
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot open the configuration's FineDB", e);
                }
                context = created;
                workspace = path;
                made = true;
            }
            result = context;
        }
        if (made) {
            ConfigStore.getInstance().reset();
        }
        return result;
    }

    /**
     * Ends the context; the settings cached in memory go with it.
     */
    public static void close() {
        synchronized (BaseDBEnv.class) {
            if (context != null) {
                context.destroy();
                context = null;
                workspace = null;
            }
        }
        ConfigStore.getInstance().reset();
    }

    /**
     * Reads every setting and class name kept in FineDB into the maps.
     */
    static void load(Map<String, String> values, Map<String, String> classNames) {
        DBSession session = getDBContext().openSession();
        try {
            Session s = session.getHibernateSession();
            for (Entity entity : s.createQuery("from " + Entity.class.getName(), Entity.class).list()) {
                values.put(entity.getId(), entity.getValue());
            }
            for (ClassHelper helper : s.createQuery("from " + ClassHelper.class.getName(), ClassHelper.class).list()) {
                classNames.put(helper.getId(), helper.getClassName());
            }
        } finally {
            session.closeSession();
        }
    }

    /**
     * Writes the changes of a committed configuration transaction to FineDB in one database transaction.
     */
    static void save(ConfigStore.Changes values, ConfigStore.Changes classNames) {
        DBSession session = getDBContext().openSession();
        try {
            session.beginTransaction();
            Session s = session.getHibernateSession();
            for (Map.Entry<String, String> entry : values.put.entrySet()) {
                s.merge(new Entity(entry.getKey(), entry.getValue()));
            }
            for (String key : values.removed) {
                Entity entity = s.get(Entity.class, key);
                if (entity != null) {
                    s.delete(entity);
                }
            }
            for (Map.Entry<String, String> entry : classNames.put.entrySet()) {
                s.merge(new ClassHelper(entry.getKey(), entry.getValue()));
            }
            for (String key : classNames.removed) {
                ClassHelper helper = s.get(ClassHelper.class, key);
                if (helper != null) {
                    s.delete(helper);
                }
            }
            session.commitTransaction();
        } finally {
            session.closeSession();
        }
    }
}
