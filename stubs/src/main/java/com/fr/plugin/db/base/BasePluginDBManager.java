/*
 * Stand-in for the maker's base of plugin database managers (com.fr.plugin.db.base.BasePluginDBManager):
 * init() runs onInit() and then follows the plugins that start and stop (dealDynamicPluginInstall /
 * dealDynamicPluginUninstall). loadPluginEntities adds the entities of a provider's DAOs to the data context
 * (their tables come with its next init), prepareDB hands the provider an accessor to its DAOs.
 */
package com.fr.plugin.db.base;

import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.db.PluginDBManager;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.accessor.DBAccessProvider;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.transaction.TransactionProvider;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class BasePluginDBManager {

    private final Listener<PluginContext> runListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginInstall(param);
        }
    };

    private final Listener<PluginContext> stopListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginUninstall(param);
        }
    };

    public void init() {
        onInit();
        EventDispatcher.listen(PluginEventType.AfterRun, runListener);
        EventDispatcher.listen(PluginEventType.BeforeStop, stopListener);
    }

    public void destroy() {
        EventDispatcher.stopListen(runListener);
        EventDispatcher.stopListen(stopListener);
    }

    protected abstract void onInit();

    protected abstract DBContext getDBContext();

    protected abstract TransactionProvider getTransactionProvider();

    protected abstract DAOSession getDAOSession();

    protected abstract void dealDynamicPluginInstall(PluginContext pluginContext);

    protected abstract void dealDynamicPluginUninstall(PluginContext pluginContext);

    protected void loadPluginEntities(DBAccessProvider provider) {
        for (Class<? extends BaseDAO> daoClass : provider.registerDAO()) {
            getDBContext().addEntityClass(entityClassOf(daoClass));
            PluginDBManager.getInstance().addEntityClass(entityClassOf(daoClass));
        }
    }

    protected void unloadPluginEntities(DBAccessProvider provider) {
        for (Class<? extends BaseDAO> daoClass : provider.registerDAO()) {
            getDBContext().removeEntityClass(entityClassOf(daoClass));
            PluginDBManager.getInstance().removeEntityClass(entityClassOf(daoClass));
        }
    }

    protected void prepareDB(DBAccessProvider provider) throws Exception {
        final Map<Class, Object> daos = new HashMap<Class, Object>();
        for (Class<? extends BaseDAO> daoClass : provider.registerDAO()) {
            daos.put(daoClass, daoClass.getConstructor(DAOSession.class).newInstance(getDAOSession()));
        }
        provider.onDBAvailable(new DBAccessorImpl(getTransactionProvider(), new DAOContext() {
            @Override
            public <T> T getDAO(Class<T> daoClass) {
                return daoClass.cast(daos.get(daoClass));
            }
        }));
    }

    /**
     * The entity of a DAO class declared as "extends BaseDAO<Entity>".
     */
    private static Class entityClassOf(Class<? extends BaseDAO> daoClass) {
        Type type = daoClass.getGenericSuperclass();
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException(daoClass.getName() + " does not extend BaseDAO<Entity>");
        }
        return (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
    }
}
