/*
 * Module activator that connects the decision web layer to the servlet container. prepare adds
 * i18n bundle paths. start registers the visit detectors and, if a ServletContext singleton is
 * found, adds the handler adapter, plugin-provided global filters, the Spring DispatcherServlet
 * and an embed filter whose providers follow plugin start and stop events. It then publishes the
 * context path and servlet URL as state variables and registers DecisionConfiguration last. stop
 * resets the detector registry and removes the two state variables.
 */
package com.fr.decision.base;

import com.fr.base.ServerConfig;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.api.registry.VisitDetectorRegistry;
import com.fr.decision.fun.EmbedRequestFilterProvider;
import com.fr.decision.fun.GlobalRequestFilterProvider;
import com.fr.decision.webservice.interceptor.detector.VisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.AppearanceConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.AuthorityConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.ConnectionConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.EntryConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.IntelligentOperationConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.MobileConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.PluginManagerVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.RegisterConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.SecurityConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.ServerConfigVisitDetector;
import com.fr.decision.webservice.interceptor.detector.impl.UserConfigVisitDetector;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.locale.InterMutableKey;
import com.fr.locale.LocaleMarker;
import com.fr.locale.LocaleScope;
import com.fr.module.Activator;
import com.fr.module.StableKey;
import com.fr.module.extension.Prepare;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.injectable.PluginModule;
import com.fr.plugin.observer.PluginEventType;
import com.fr.stable.Filter;
import com.fr.stable.StringUtils;
import com.fr.state.SateVariableManager;
import com.fr.third.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import com.fr.third.springframework.web.servlet.DispatcherServlet;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import javax.servlet.DispatcherType;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.FilterRegistration;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRegistration;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * DecisionServletInitializer
 * </p>
 */

public class DecisionServletInitializer extends Activator implements Prepare {
    @Override
    public void start() {
        // 管理系统各模块的访问权限检查
        for (VisitDetector detector : new VisitDetector[]{AppearanceConfigVisitDetector.APPEARANCE_CONFIG, AuthorityConfigVisitDetector.AUTHORITY_CONFIG,
                ConnectionConfigVisitDetector.CONNECTION, EntryConfigVisitDetector.ENTRY_CONFIG, IntelligentOperationConfigVisitDetector.INTELLIGENT,
                MobileConfigVisitDetector.MOBILE_CONFIG, PluginManagerVisitDetector.PLUGIN_MANAGE, RegisterConfigVisitDetector.REGISTER_CONFIG,
                SecurityConfigVisitDetector.SECURITY_MANAGE, ServerConfigVisitDetector.SYSTEM_CONFIG, UserConfigVisitDetector.USER_CONFIG}) {
            // Detectors are registered before the container check, so they exist even when no
            // ServletContext is found.
            VisitDetectorRegistry.register(detector);
        }
        ServletContext container = (ServletContext) getModule().upFindSingleton(ServletContext.class);

        // Without a ServletContext, start ends here, and neither servlet, filters nor state
        // variables are set up.
        if (container == null) {
            return;
        }
        // Once a container exists, the Spring context is expected to be found too; a null here
        // would throw at register.
        AnnotationConfigWebApplicationContext context = (AnnotationConfigWebApplicationContext) getModule().upFindSingleton(AnnotationConfigWebApplicationContext.class);
        context.register(DecisionHandlerAdapter.class);


        // Global filters are added to the container before the dispatcher servlet and the embed
        // filter.
        listenGlobalServletFilter(container);

        // The servlet's name and mapping come from ServerConfig, and loadOnStartup 1 asks the
        // container to initialise it at startup rather than on first request.
        ServletRegistration.Dynamic dispatcher = container.addServlet(ServerConfig.getInstance().getServletName(), new DispatcherServlet(context));
        dispatcher.addMapping(ServerConfig.getInstance().getServletMapping());
        dispatcher.setLoadOnStartup(1);



        //listen EmbedRequestFilterProvider from ExtraService
        listenEmbedServletFilter(container);
        // Example: with context path "/webroot" and servlet name "decision", fineServletURL
        // becomes "/webroot/decision".
        SateVariableManager.put("fineContextPath", container.getContextPath());
        SateVariableManager.put("fineServletURL", container.getContextPath() + "/" + ServerConfig.getInstance().getServletName());
        // Registered on the same context the DispatcherServlet was built with, so its
        // interceptors, resolver and aspect beans belong to that servlet.
        context.register(DecisionConfiguration.class);
    }

    @Override
    public void prepare() {
        // 添加国际化包路径
        addMutable((StableKey) InterMutableKey.Path, LocaleMarker.create("com/fr/decision/server/i18n/server", LocaleScope.SERVER));
        addMutable((StableKey) InterMutableKey.Path, LocaleMarker.create("com/fr/decision/web/i18n/dec", LocaleScope.WEB));
        addMutable((StableKey) InterMutableKey.Path, LocaleMarker.create("com/fr/fineui/i18n/fineui", LocaleScope.WEB));
    }

    @Override
    public void stop() {
        // Undoes the detector registrations and both state variables from start.
        VisitDetectorRegistry.reset();
        SateVariableManager.remove("fineContextPath");
        SateVariableManager.remove("fineServletURL");
    }


    /**
     * Listen EmbedRequestFilterProvider from ExtraService
     */
    private void listenEmbedServletFilter(final ServletContext container) {
        // This set is captured by the listeners and the filter below; the plugin listeners change
        // it in place, and the filter reads it on every request, so a plugin started later takes
        // effect without registering the filter again.
        final Set<EmbedRequestFilterProvider> set = ExtraDecisionClassManager.getInstance().getArray("EmbedRequestFilterProvider");
        // Both listeners react only to plugins that contribute EmbedRequestFilterProvider to the
        // ExtraDecision module.
        Filter<PluginContext> filter = new Filter<PluginContext>() {
            @Override
            public boolean accept(PluginContext context) {
                return context.contain(PluginModule.ExtraDecision, "EmbedRequestFilterProvider");
            }
        };

        EventDispatcher.listen(PluginEventType.AfterRun, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext parameter) {
                Set<EmbedRequestFilterProvider> providers = parameter.getRuntime().get(PluginModule.ExtraDecision, "EmbedRequestFilterProvider");
                // AfterRun adds the plugin's providers and BeforeStop below removes them, so the
                // set follows which plugins are running.
                set.addAll(providers);
            }
        }, filter);

        EventDispatcher.listen(PluginEventType.BeforeStop, new Listener<PluginContext>() {
            @Override
            public void on(Event event, PluginContext parameter) {
                Set<EmbedRequestFilterProvider> providers = parameter.getRuntime().get(PluginModule.ExtraDecision, "EmbedRequestFilterProvider");
                set.removeAll(providers);
            }
        }, filter);

        // The embed filter uses the servlet's name and mapping, so it covers the same URLs as the
        // dispatcher servlet.
        FilterRegistration.Dynamic dynamic = container.addFilter(ServerConfig.getInstance().getServletName(), new javax.servlet.Filter() {
            @Override
            public void init(FilterConfig filterConfig) {
                // init and destroy reach only the providers in the set at the moment the container
                // calls them.
                for (EmbedRequestFilterProvider one : set) {
                    one.init(filterConfig);
                }
            }

            @Override
            public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
                // Every provider sees the request before the chain continues; if a provider
                // throws, the chain is not reached.
                for (EmbedRequestFilterProvider one : set) {
                    one.filter((HttpServletRequest) request, (HttpServletResponse) response);
                }

                chain.doFilter(request, response);
            }

            @Override
            public void destroy() {
                for (EmbedRequestFilterProvider one : set) {
                    one.destroy();
                }
            }
        });
        // REQUEST, FORWARD and ERROR dispatches pass the filter, while INCLUDE and ASYNC do not;
        // false places this mapping before filters declared in the deployment descriptor.
        EnumSet<DispatcherType> dispatcherTypes = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD, DispatcherType.ERROR);
        dynamic.addMappingForUrlPatterns(dispatcherTypes, false, ServerConfig.getInstance().getServletMapping());
    }

    /**
     * Listen GlobalServletFilter from ExtraService
     */
    private void listenGlobalServletFilter(final ServletContext container) {
        // Unlike the embed providers, these providers are read once at start, so a plugin started
        // later adds no global filter here.
        Set<GlobalRequestFilterProvider> set = ExtraDecisionClassManager.getInstance().getArray("GlobalRequestFilterProvider");
        for (final GlobalRequestFilterProvider provider : set) {
            FilterRegistration.Dynamic dynamic;
            String className = provider.externalFilterClassName();
            // With a blank class name, the provider itself does the filtering through an adapter
            // filter. Otherwise the container creates the named class, and the provider only
            // supplies its name, parameters and URL patterns.
            if (StringUtils.isBlank(className)) {
                dynamic = container.addFilter(provider.filterName(), new javax.servlet.Filter() {
                    @Override
                    public void init(FilterConfig filterConfig) throws ServletException {
                        provider.init(filterConfig);
                    }

                    @Override
                    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
                        provider.doFilter((HttpServletRequest) request, (HttpServletResponse) response, chain);
                    }

                    @Override
                    public void destroy() {
                        provider.destroy();
                    }
                });
            } else {
                dynamic = container.addFilter(provider.filterName(), className);
            }
            Map<String, String> initializationParameters = provider.initializationParameters();
            // A null map leaves the filter without init parameters.
            if (initializationParameters != null) {
                dynamic.setInitParameters(provider.initializationParameters());
            }
            EnumSet<DispatcherType> dispatcherTypes = EnumSet.of(DispatcherType.REQUEST, DispatcherType.FORWARD, DispatcherType.ERROR);
            // Each provider maps its own URL patterns, with the same dispatcher types as the embed
            // filter.
            dynamic.addMappingForUrlPatterns(dispatcherTypes, false, provider.urlPatterns());
        }
    }

}
