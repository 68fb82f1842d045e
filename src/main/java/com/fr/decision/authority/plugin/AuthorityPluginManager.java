/*
 * Singleton that loads authority expander types contributed by plugins, both at startup and when
 * plugins start or stop at runtime. As a data operator it keeps the transaction provider handed
 * over at registration, and that value builds the DBAccessorImpl given to each provider once the
 * database is reloaded. init handles the statically contributed providers and then subscribes
 * listeners for plugin AfterRun and BeforeStop events; destroy removes those listeners. Each load
 * registers the entity classes and record controllers of all providers first, reloads the DB once,
 * and only then tells providers the DB is available.
 */
package com.fr.decision.authority.plugin;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.controller.provider.expander.AuthorityExpanderProvider;
import com.fr.decision.authority.operator.AuthorityInnerDataOperator;
import com.fr.decision.authority.session.controller.ControllerSession;
import com.fr.decision.db.DecisionDBEnv;
import com.fr.decision.fun.AuthorityExpandTypesProvider;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.db.accessor.DBAccessorImpl;
import com.fr.stable.db.dao.DAOContext;
import com.fr.stable.db.transaction.TransactionProvider;

import java.util.Set;

public class AuthorityPluginManager implements AuthorityInnerDataOperator {

    private static final AuthorityPluginManager instance = new AuthorityPluginManager();

    public static AuthorityPluginManager getInstance() {
        return instance;
    }

    private AuthorityPluginManager() { }

    /**
     * Set by onRegisterDataOperator and cleared by onUnregisterDataOperator; the accessor built in
     * init and on plugin install holds whatever value is here at that moment, which is null before
     * registration.
     */
    private TransactionProvider transactionProvider = null;
    private ControllerSession session = null;

    @Override
    public void onRegisterDataOperator(TransactionProvider transactionProvider, ControllerSession session) {
        this.transactionProvider = transactionProvider;
        this.session = session;
    }

    @Override
    public void onUnregisterDataOperator() {
        this.transactionProvider = null;
        this.session = null;
    }

    public void init() {
        ExtraDecisionClassManager decisionClassManager = ExtraDecisionClassManager.getInstance();
        Set<AuthorityExpandTypesProvider> providers = decisionClassManager.getArray("AuthorityExpandTypesProvider");
        // With no statically contributed providers the DB reload is skipped, but the plugin
        // listeners below are still attached.
        if (!providers.isEmpty()) {
            for (AuthorityExpandTypesProvider provider : providers) {
                registerExpandTypes(provider);
            }
            // One reload after all entity classes are added, so it covers every class registered
            // above before any provider is notified.
            DecisionDBEnv.reloadDB();
            for(AuthorityExpandTypesProvider provider : providers){
                provider.onDBAvailable(new DBAccessorImpl(
                        this.transactionProvider,
                        AuthorityContext.getInstance().unWrap(DAOContext.class)
                    )
                );
            }
        }
        // Later plugin starts and stops reach dealDynamicPluginInstall and
        // dealDynamicPluginUninstall through these listeners.
        EventDispatcher.listen(PluginEventType.AfterRun, validListener);
        EventDispatcher.listen(PluginEventType.BeforeStop, invalidListener);
    }

    /**
     * Detaches only the listeners; expander types and entity classes already registered stay in
     * place.
     */
    public void destroy() {
        EventDispatcher.stopListen(validListener);
        EventDispatcher.stopListen(invalidListener);
    }

    /**
     * Same sequence as init, but the providers come from the started plugin's runtime, where the
     * set may be missing or empty.
     */
    private void dealDynamicPluginInstall(PluginContext pluginContext) {
        Set<AuthorityExpandTypesProvider> providers = pluginContext.getRuntime().get("AuthorityExpandTypesProvider");
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (AuthorityExpandTypesProvider provider : providers) {
            registerExpandTypes(provider);
        }
        DecisionDBEnv.reloadDB();
        for(AuthorityExpandTypesProvider provider : providers){
            provider.onDBAvailable(new DBAccessorImpl(
                    this.transactionProvider,
                    AuthorityContext.getInstance().unWrap(DAOContext.class)
                )
            );
        }
    }

    /**
     * Removes controllers and entity classes and reloads the DB once; unlike install, providers
     * receive no DB notification.
     */
    private void dealDynamicPluginUninstall(PluginContext pluginContext) {
        Set<AuthorityExpandTypesProvider> providers = pluginContext.getRuntime().get("AuthorityExpandTypesProvider");
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (AuthorityExpandTypesProvider provider : providers) {
            unregisterExpandTypes(provider);
        }
        DecisionDBEnv.reloadDB();
    }

    /**
     * Each expander is handled on its own: an exception is logged and the loop moves on, so a
     * provider can end up partly registered. The entity class is added before the controller, so a
     * failure in addEntityClassAndCheck also skips that controller.
     */
    private void registerExpandTypes(AuthorityExpandTypesProvider provider) {
        for (AuthorityExpanderProvider expanderProvider : provider.registerProviders()) {
            try {
                DecisionDBEnv.addEntityClassAndCheck(expanderProvider.getEntityClass());
                AuthorityContext.registerExpandRecordController(expanderProvider);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("register expand type failed", e);
            }
        }
    }

    /**
     * Calls registerProviders again to learn what to remove, and drops the controller before its
     * entity class, the reverse of registration; failures are logged per expander.
     */
    private void unregisterExpandTypes(AuthorityExpandTypesProvider provider) {
        for (AuthorityExpanderProvider expanderProvider : provider.registerProviders()) {
            try {
                AuthorityContext.unregisterExpandRecordController(expanderProvider);
                DecisionDBEnv.removeEntityClass(expanderProvider.getEntityClass());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("unregister expand type failed", e);
            }
        }
    }

    /**
     * Held in fields so destroy can pass the same instances to stopListen.
     */
    private Listener<PluginContext> validListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginInstall(param);
        }
    };

    private Listener<PluginContext> invalidListener = new Listener<PluginContext>() {
        @Override
        public void on(Event event, PluginContext param) {
            dealDynamicPluginUninstall(param);
        }
    };

}
