/*
 * Stands in for the maker's connection pool (DBCP behind com.fr.data.pool): a small pool of JDBC connections per
 * data connection's settings (the key). A lent connection goes back to the pool when it is closed; up to maxIdle
 * wait there for the next borrower, and those idle longer than minEvictableIdleTimeMillis are closed whenever
 * any pool is used.
 */
package com.fr.data.pool;

import com.fr.data.pool.info.PoolInfo;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Lends pooled JDBC connections for each key. Borrow takes an idle connection, or opens a new one
 * through the caller's Opener, or waits on the pool's monitor. It wraps each connection it lends
 * in a proxy whose first close passes the raw connection to giveBack. giveBack keeps the
 * connection idle or closes it, and wakes any waiters. The pool's own lock guards the active count
 * and the idle deque; the lock on the shared map guards the map of pools.
 */
public class ConnectionPool {

    private static final Map<String, ConnectionPool> POOLS = new HashMap<String, ConnectionPool>();
    private static final int VALID_TIMEOUT_SECONDS = 5;

    /**
     * Opens a new connection to the database.
     */
    public interface Opener {
        Connection open() throws SQLException;
    }

    private final DBCPConnectionPoolAttr attr;
    private final Deque<Idle> idle = new ArrayDeque<Idle>();
    private int active;

    private ConnectionPool(DBCPConnectionPoolAttr attr) {
        this.attr = attr;
    }

    /**
     * The pool of the key, made with the settings when there is none.
     */
    public static ConnectionPool get(String key, DBCPConnectionPoolAttr attr) {
        synchronized (POOLS) {
            ConnectionPool pool = POOLS.get(key);
            if (pool == null) {
                pool = new ConnectionPool(attr);
                POOLS.put(key, pool);
            }
            return pool;
        }
    }

    /**
     * The pool of the key, or null when it has none.
     */
    public static ConnectionPool find(String key) {
        synchronized (POOLS) {
            return POOLS.get(key);
        }
    }

    /**
     * Lends a connection: an idle one that passes the check, else a new one while fewer than maxActive are lent,
     * else the first one given back within maxWait.
     */
    public Connection borrow(Opener opener) throws SQLException {
        sweep();
        long deadline = attr.getMaxWait() < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + attr.getMaxWait();
        while (true) {
            Connection raw = null;
            synchronized (this) {
                if (!idle.isEmpty()) {
                    raw = idle.pop().connection;
                    active++;
                } else if (attr.getMaxActive() <= 0 || active < attr.getMaxActive()) {
                    active++;
                } else {
                    long wait = deadline - System.currentTimeMillis();
                    if (wait <= 0) {
                        throw new SQLException("No free connection within " + attr.getMaxWait() + " ms: all " + active + " are lent");
                    }
                    try {
                        wait(wait);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new SQLException("Interrupted waiting for a connection", e);
                    }
                    continue;
                }
            }
            if (raw != null) {
                if (!attr.isTestOnBorrow() || isValid(raw)) {
                    return lend(raw);
                }
                discard(raw);
                continue;
            }
            try {
                return lend(opener.open());
            } catch (SQLException | RuntimeException e) {
                synchronized (this) {
                    active--;
                    notifyAll();
                }
                throw e;
            }
        }
    }

    public synchronized PoolInfo getInfo() {
        return new PoolInfo(attr.getMaxActive(), attr.getMaxIdle(), active, idle.size());
    }

    /**
     * Closes the idle connections; lent ones are closed or kept when they come back.
     */
    public void closeIdle() {
        Deque<Idle> closing;
        synchronized (this) {
            closing = new ArrayDeque<Idle>(idle);
            idle.clear();
        }
        for (Idle entry : closing) {
            closeQuietly(entry.connection);
        }
    }

    private void giveBack(Connection raw) {
        boolean keep;
        try {
            keep = !raw.isClosed() && (!attr.isTestOnReturn() || isValid(raw));
        } catch (SQLException e) {
            keep = false;
        }
        synchronized (this) {
            active--;
            keep = keep && idle.size() < attr.getMaxIdle();
            if (keep) {
                idle.push(new Idle(raw));
            }
            notifyAll();
        }
        if (!keep) {
            closeQuietly(raw);
        }
    }

    private void discard(Connection raw) {
        synchronized (this) {
            active--;
            notifyAll();
        }
        closeQuietly(raw);
    }

    private boolean isValid(Connection raw) {
        try {
            String query = attr.getValidationQuery();
            if (query == null || query.trim().isEmpty()) {
                return raw.isValid(VALID_TIMEOUT_SECONDS);
            }
            Statement statement = raw.createStatement();
            try {
                statement.execute(query);
            } finally {
                statement.close();
            }
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    private Connection lend(final Connection raw) {
        return (Connection) Proxy.newProxyInstance(ConnectionPool.class.getClassLoader(), new Class<?>[]{Connection.class},
                new InvocationHandler() {
                    private boolean closed;

                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        String name = method.getName();
                        if ("close".equals(name) && method.getParameterTypes().length == 0) {
                            if (!closed) {
                                closed = true;
                                giveBack(raw);
                            }
                            return null;
                        }
                        if ("isClosed".equals(name) && closed) {
                            return true;
                        }
                        if (closed) {
                            throw new SQLException("The connection was given back to the pool");
                        }
                        try {
                            return method.invoke(raw, args);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
    }

    /**
     * Closes in every pool the connections idle longer than their pool allows.
     */
    private static void sweep() {
        ConnectionPool[] pools;
        synchronized (POOLS) {
            pools = POOLS.values().toArray(new ConnectionPool[0]);
        }
        for (ConnectionPool pool : pools) {
            // Eviction runs only from borrow and ignores timeBetweenEvictionRunsMillis,
            // testWhileIdle and minIdle. Apache DBCP, by contrast, evicts only from a background
            // evictor thread, and only when timeBetweenEvictionRunsMillis is positive.
            long limit = pool.attr.getMinEvictableIdleTimeMillis();
            if (limit <= 0) {
                continue;
            }
            Deque<Idle> old = new ArrayDeque<Idle>();
            synchronized (pool) {
                for (Iterator<Idle> it = pool.idle.iterator(); it.hasNext(); ) {
                    Idle entry = it.next();
                    if (System.currentTimeMillis() - entry.since > limit) {
                        it.remove();
                        old.add(entry);
                    }
                }
            }
            for (Idle entry : old) {
                closeQuietly(entry.connection);
            }
        }
    }

    private static void closeQuietly(Connection connection) {
        try {
            connection.close();
        } catch (SQLException ignore) {
            // already broken
        }
    }

    private static class Idle {
        final Connection connection;
        final long since = System.currentTimeMillis();

        Idle(Connection connection) {
            this.connection = connection;
        }
    }
}
