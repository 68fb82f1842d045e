/*
 * Singleton that brings plugin-supplied database access providers into the decision platform's
 * database. At init and on dynamic plugin install it gathers providers from both registration
 * keys, loads their entities, reloads the database and then prepares each provider. On uninstall
 * it unloads their entities and reloads. The database context and session store are created on
 * first use and then reused.
 */
package com.fr.decision.plugin.db;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.fun.EmbedDBAccessProvider;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.db.base.BasePluginDBManager;
import com.fr.stable.db.DBContext;
import com.fr.stable.db.session.DAOSession;
import com.fr.stable.db.session.DAOSessionStore;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * 插件数据库管理器的FR实现
 */
public class DecisionPluginDBManager extends BasePluginDBManager {
	
	private static DecisionPluginDBManager instance = new DecisionPluginDBManager();
	
	public static DecisionPluginDBManager getInstance() {
		return instance;
	}
	
	private DecisionPluginDBManager() {
		
	}

	/**
	 * Taken from DecisionDBEnv on the first getDBContext call and reused after that.
	 */
	private DBContext dbContext = null;
	private DAOSessionStore sessionStore = null;
	
	@Override
	protected void onInit() {
		// At startup it reads the globally registered providers instead of one plugin's runtime.
		injectPluginProviders(getAll());
	}
	
	@Override
	protected DBContext getDBContext() {
		if (dbContext == null) {
			dbContext = DecisionDBEnv.getDBContext();
		}
		return dbContext;
	}

	@Override
	protected TransactionProvider getTransactionProvider() {
		// The session store also serves as the transaction provider, so transactions and DAO
		// sessions share one store.
		return getSessionStore();
	}

	@Override
	protected DAOSession getDAOSession() {
		return getSessionStore().getDAOSession();
	}


    @Override
    protected void dealDynamicPluginInstall(PluginContext pluginContext) {
        Set<EmbedDBAccessProvider> dbAccessProviders = getAll(pluginContext);
        injectPluginProviders(dbAccessProviders);
    }

    @Override
    protected void dealDynamicPluginUninstall(PluginContext pluginContext) {
        Set<EmbedDBAccessProvider> dbAccessProviders = getAll(pluginContext);
        // With no providers there is nothing to unload, so the database is not reloaded.
        if (dbAccessProviders == null || dbAccessProviders.isEmpty()) {
            return;
        }
        //删除
        for (EmbedDBAccessProvider dbAccessProvider : dbAccessProviders) {
            unloadPluginEntities(dbAccessProvider);
        }
        try {
            // Reloads once after all entities are removed; a failure is logged and not rethrown,
            // so the uninstall still completes.
            DecisionDBEnv.reloadDB();
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    private Set<EmbedDBAccessProvider> getAll(PluginContext pluginContext) {
        // Providers may be registered under the DecisionDBAccessProvider tag or the
        // EmbedDBAccessProvider tag, and both are merged into one set. For example, one provider
        // under each tag gives two providers.
        Set<EmbedDBAccessProvider> oldAccessProviders = pluginContext.getRuntime().get(DecisionDBAccessProvider.XML_TAG);
        Set<EmbedDBAccessProvider> newAccessProviders = pluginContext.getRuntime().get("EmbedDBAccessProvider");
        if (newAccessProviders == null) {
            newAccessProviders = new HashSet<EmbedDBAccessProvider>();
        }
        if (oldAccessProviders != null) {
            newAccessProviders.addAll(oldAccessProviders);
        }
        return newAccessProviders;
    }


    private Set<EmbedDBAccessProvider> getAll() {
        Set<EmbedDBAccessProvider> oldAccessProviders = ExtraDecisionClassManager.getInstance().getArray(DecisionDBAccessProvider.XML_TAG);
        Set<EmbedDBAccessProvider> newAccessProviders = ExtraDecisionClassManager.getInstance().getArray("EmbedDBAccessProvider");
        if (newAccessProviders == null) {
            newAccessProviders = new HashSet<EmbedDBAccessProvider>();
        }
        if (oldAccessProviders != null) {
            newAccessProviders.addAll(oldAccessProviders);
        }
        return newAccessProviders;
    }

    /**
     * Loads the entities of every provider before a single reload. prepareDB runs only after that
     * reload has taken in the new entities.
     */
    private void injectPluginProviders(Set<EmbedDBAccessProvider> dbAccessProviders) {
        if (dbAccessProviders == null || dbAccessProviders.isEmpty()) {
            return;
        }
        for (EmbedDBAccessProvider dbAccessProvider : dbAccessProviders) {
            loadPluginEntities(dbAccessProvider);
        }
        try {
            DecisionDBEnv.reloadDB();
            for (EmbedDBAccessProvider dbAccessProvider : dbAccessProviders) {
                prepareDB(dbAccessProvider);
            }
        } catch (Exception e) {
            // An exception during the reload or in any prepareDB call skips the remaining
            // providers; it is logged and swallowed.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

	
	/**
	 * 获取临时的事务提供器
	 */
	private DAOSessionStore getSessionStore() {
		// Built on the cached DBContext the first time a transaction provider or DAO session is
		// requested.
		if (sessionStore == null) {
			sessionStore = new DAOSessionStore(getDBContext());
		}
		return sessionStore;
	}

}
