/*
 * Stand-in for the maker's FineDB API (com.fr.stable.db): a database with its entity classes, on the relocated
 * Hibernate. init() builds the session factory (tables are created or updated to the entities unless the
 * option says otherwise); lock() keeps new ordinary sessions out while a migration copies the data.
 */
package com.fr.stable.db;

import com.fr.stable.db.option.DBOption;
import com.fr.stable.db.session.DBSession;
import com.fr.third.org.hibernate.Session;
import com.fr.third.org.hibernate.SessionFactory;
import com.fr.third.org.hibernate.cfg.Configuration;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DBContext implements DBProvider {

    private static final String HBM2DDL = "hibernate.hbm2ddl.auto";
    private static final String QUOTE_KEYWORDS = "hibernate.auto_quote_keyword";
    private static final String PROVIDER = "hibernate.connection.provider_class";
    private static final int BATCH_SIZE = 500;

    private final Set<Class> entityClasses = new LinkedHashSet<Class>();
    private final Map<DBSession, String> activeSessions = new ConcurrentHashMap<DBSession, String>();
    private final Properties properties = new Properties();
    private volatile SessionFactory sessionFactory;
    /** How many initialised contexts of this program use each database URL. */
    private static final Map<String, Integer> OPEN_URLS = new HashMap<String, Integer>();
    private volatile boolean locked;

    public static DBContext create() {
        return new DBContext();
    }

    public synchronized void addEntityClass(Class entityClass) {
        entityClasses.add(entityClass);
    }

    public synchronized void removeEntityClass(Class entityClass) {
        entityClasses.remove(entityClass);
    }

    public synchronized Set<Class> getEntityClasses() {
        return new LinkedHashSet<Class>(entityClasses);
    }

    /**
     * Builds the session factory of the entity classes on the database of the option.
     */
    public synchronized void init(DBOption option) throws Exception {
        Properties hibernateProperties = new Properties();
        for (String key : option.getProperties().stringPropertyNames()) {
            hibernateProperties.setProperty(key.startsWith("hibernate.") ? key : "hibernate." + key, option.getProperties().getProperty(key));
        }
        if (!hibernateProperties.containsKey(HBM2DDL)) {
            hibernateProperties.setProperty(HBM2DDL, "update");
        }
        // column names such as "time", "type" or "rows" are SQL key words in some databases
        if (!hibernateProperties.containsKey(QUOTE_KEYWORDS)) {
            hibernateProperties.setProperty(QUOTE_KEYWORDS, "true");
        }
        // classes named by options written for the maker's bundled libraries; Hibernate's own stand in for them
        for (String key : Arrays.asList(DBOption.DRIVER, PROVIDER)) {
            if (hibernateProperties.containsKey(key) && !isLoadable(hibernateProperties.getProperty(key))) {
                hibernateProperties.remove(key);
            }
        }
        Configuration configuration = new Configuration();
        configuration.addProperties(hibernateProperties);
        for (Class entityClass : entityClasses) {
            configuration.addAnnotatedClass(entityClass);
        }
        SessionFactory factory = configuration.buildSessionFactory();
        opened(hibernateProperties.getProperty(DBOption.URL, ""));
        destroy();
        sessionFactory = factory;
        properties.clear();
        properties.putAll(hibernateProperties);
    }

    private static void opened(String url) {
        synchronized (OPEN_URLS) {
            Integer count = OPEN_URLS.get(url);
            OPEN_URLS.put(url, count == null ? 1 : count + 1);
        }
    }

    /**
     * Whether no other context uses the URL any more.
     */
    private static boolean closed(String url) {
        synchronized (OPEN_URLS) {
            Integer count = OPEN_URLS.get(url);
            if (count == null || count <= 1) {
                OPEN_URLS.remove(url);
                return true;
            }
            OPEN_URLS.put(url, count - 1);
            return false;
        }
    }

    private static boolean isLoadable(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public boolean isInitialized() {
        return sessionFactory != null;
    }

    /**
     * Closes the session factory; an embedded HSQLDB file database that no other context uses is shut down too,
     * so that its files are complete and its lock is released.
     */
    public synchronized void destroy() {
        if (sessionFactory != null) {
            sessionFactory.close();
            sessionFactory = null;
            String url = properties.getProperty(DBOption.URL, "");
            if (closed(url) && url.startsWith("jdbc:hsqldb:file:")) {
                try (java.sql.Connection connection = java.sql.DriverManager.getConnection(url + ";ifexists=true",
                        properties.getProperty(DBOption.USERNAME, "sa"), properties.getProperty(DBOption.PASSWORD, ""))) {
                    connection.createStatement().execute("SHUTDOWN");
                } catch (java.sql.SQLException e) {
                    // already shut down
                }
            }
        }
    }

    @Override
    public DBSession openSession() {
        if (locked) {
            throw new IllegalStateException("The database is locked");
        }
        return openSessionForce();
    }

    /**
     * A session even while the database is locked.
     */
    public DBSession openSessionForce() {
        SessionFactory factory = sessionFactory;
        if (factory == null) {
            throw new IllegalStateException("The database is not initialized");
        }
        final Session session = factory.openSession();
        final DBSession[] holder = new DBSession[1];
        holder[0] = new DBSession(session, new Runnable() {
            @Override
            public void run() {
                activeSessions.remove(holder[0]);
            }
        });
        activeSessions.put(holder[0], stackTrace());
        return holder[0];
    }

    /**
     * A session that sends its inserts and updates to the database in batches.
     */
    public DBSession openSessionWithBatch() {
        DBSession session = openSession();
        session.getHibernateSession().setJdbcBatchSize(BATCH_SIZE);
        return session;
    }

    private static String stackTrace() {
        StringBuilder sb = new StringBuilder();
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            sb.append(element).append('\n');
        }
        return sb.toString();
    }

    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    public Properties getDBProperties() {
        return properties;
    }

    public int getActiveSessionCount() {
        return activeSessions.size();
    }

    public Set<String> getActiveSessionCreateStackTrace() {
        return new HashSet<String>(activeSessions.values());
    }
}
