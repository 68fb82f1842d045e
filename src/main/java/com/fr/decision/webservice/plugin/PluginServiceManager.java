/*
 * Keeps a per-plugin registry of HTTP handlers and sends plugin requests to them. init loads
 * providers already present at startup and subscribes to plugin run and stop events, so handlers
 * are added when a plugin starts running and removed before it stops; destroy unsubscribes. Each
 * provider is wrapped so its handler array is fetched once, and that same array both builds the
 * path entries in handlerMap and later decides which entries to delete. handleRequest scans the
 * plugin's entry list and runs the first handler whose visibility, HTTP method and path all fit,
 * otherwise writing a 404 page.
 */
package com.fr.decision.webservice.plugin;

import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.HttpHandler;
import com.fr.decision.fun.HttpHandlerProvider;
import com.fr.decision.webservice.plugin.handler.AbstractHttpHandlerProvider;
import com.fr.decision.webservice.plugin.handler.HttpHandlerEntry;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.event.Event;
import com.fr.event.EventDispatcher;
import com.fr.event.Listener;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.observer.PluginEventType;
import com.fr.web.utils.WebUtils;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PluginServiceManager {

    public static PluginServiceManager getInstance() {
        return instance;
    }
    
    public static final PluginServiceManager instance = new PluginServiceManager();

    private PluginServiceManager() {
    }

    /**
     * Maps plugin ID to the entries built from all its providers' handlers, in registration order;
     * handleRequest scans this list front to back, so earlier entries win.
     */
    private Map<String, List<HttpHandlerEntry>> handlerMap = new HashMap<String, List<HttpHandlerEntry>>();
    private List<WrappedHttpHandlerProvider> providerList = new ArrayList<WrappedHttpHandlerProvider>();

    public void init() {
        //获得第三方插件提供的HttpHandler
        Set<HttpHandlerProvider> httpHandlerProviders = ExtraDecisionClassManager.getInstance().getArray("HttpHandlerProvider");
        if (!httpHandlerProviders.isEmpty()) {
            for (HttpHandlerProvider provider : httpHandlerProviders) {
                // The plugin ID comes from the context that owns the provider's class loader,
                // which ties startup providers to the same key that plugin events use.
                String pluginId = PluginManager.getContext(provider.getClass().getClassLoader()).getID();
                addHandlerProvider(pluginId, provider);
            }
        }
        // Registered after the startup scan, so plugins that start running later are picked up
        // through the listener.
        EventDispatcher.listen(PluginEventType.AfterRun, validListener);
        EventDispatcher.listen(PluginEventType.BeforeStop, invalidListener);
    }

    public void destroy() {
        EventDispatcher.stopListen(validListener);
        EventDispatcher.stopListen(invalidListener);
    }


    public void handleRequest(HttpServletRequest req, HttpServletResponse res, boolean isPublic, String pluginId, String path) throws Exception {

        List<HttpHandlerEntry> handlers = handlerMap.get(pluginId);
        if (handlers != null) {
            String method = req.getMethod();
            for (HttpHandlerEntry entry : handlers) {
                HttpHandler handler = entry.getHandler();
                // A handler only serves its own side: public handlers answer public calls, the
                // others answer non-public ones.
                if (handler.isPublic() != isPublic) {
                    continue;
                }
                // A null method accepts any HTTP verb; otherwise its text must equal the request
                // method, e.g. "GET".
                if (handler.getMethod() != null && !ComparatorUtils.equals(method, handler.getMethod().toString())) {
                    continue;
                }
                if (!entry.matchPath(path)) {
                    continue;
                }
                FineLoggerFactory.getLogger().debug("[plugin={}] {} {}", pluginId, method, path);
                handler.handle(req, res);
                // The first matching handler ends dispatch, so later entries that also fit the
                // path are never reached.
                return;
            }
        }
        // Reached when the plugin has no entries or none fit; answers with a localised 404 page.
        res.setStatus(HttpServletResponse.SC_NOT_FOUND);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(WebServiceUtils.generateUnavailableWebPage(Integer.toString(HttpServletResponse.SC_NOT_FOUND), //404 NOT FOUND
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Not_Found"),
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Confirm_URL")));
        writer.flush();
        writer.close();

    }

    private void dealDynamicPluginInstall(PluginContext pluginContext) {
        Set<HttpHandlerProvider> providers = pluginContext.getRuntime().get("HttpHandlerProvider");
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (HttpHandlerProvider provider : providers) {
            addHandlerProvider(pluginContext.getID(), provider);
        }
    }

    private void dealDynamicPluginUninstall(PluginContext pluginContext) {
        Set<HttpHandlerProvider> providers = pluginContext.getRuntime().get("HttpHandlerProvider");
        if (providers == null || providers.isEmpty()) {
            return;
        }
        for (HttpHandlerProvider provider : providers) {
            removeHandlerProvider(pluginContext.getID(), provider);
        }
    }

    private void addHandlerProvider(String pluginId, HttpHandlerProvider provider) {
        List<HttpHandlerEntry> list = handlerMap.get(pluginId);
        if (list == null) {
            list = new ArrayList<HttpHandlerEntry>();
            handlerMap.put(pluginId, list);
        }

        // The wrapper is kept so removal can later use the exact handler array read here instead
        // of asking the provider again.
        WrappedHttpHandlerProvider wrappedProvider = new WrappedHttpHandlerProvider(provider);

        providerList.add(wrappedProvider);
        HttpHandler[] handlers = wrappedProvider.registerHandlers();
        for (HttpHandler handler : handlers) {
            // HttpHandlerEntry.create appends to the path, so a null path is logged and only that
            // handler is skipped.
            if (handler.getPath() == null) {
                //做保护，输出错误日志
                FineLoggerFactory.getLogger().error("HttpHandler.getPath() should not return null");
            } else {
                list.add(HttpHandlerEntry.create(handler));
            }
        }
    }

    //插件禁用时，删除提供的 provider 服务接口
    private void removeHandlerProvider(String pluginId, HttpHandlerProvider provider) {
        List<HttpHandlerEntry> list = handlerMap.get(pluginId);

        //查找相应的 wrappedProvider
        WrappedHttpHandlerProvider wrappedProvider = findAndRemoveProvider(provider);

        if (list != null && wrappedProvider != null) {
            //插件禁用时，根据提供的 provider 的 HttpHandler[] 来自动移除相应的 entryList
            int i = 0;
            List<HttpHandler> httpHandlerList = Arrays.asList(wrappedProvider.registerHandlers());

            // The index advances only when nothing is removed, since removal shifts the next entry
            // into position i; e.g. entries [a, b, c] with a and b to drop are checked at i=0, 0,
            // 0 and leave [c].
            while (i < list.size()) {
                HttpHandlerEntry entry = list.get(i);
                if (httpHandlerList.contains(entry.getHandler())) {
                    //移除
                    list.remove(i);
                } else {
                    i++;
                }
            }
            //list 为空时移除相应的映射关系
            if (list.isEmpty()) {
                // Removing the empty mapping makes later requests for this plugin fall through to
                // the 404 page.
                handlerMap.remove(pluginId);
            }
        }
    }

    /**
     * Runs on plugin AfterRun events to register the plugin's runtime providers; invalidListener
     * mirrors it on BeforeStop to remove them.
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

    /**
     * 用来存储第三方提供的 HttpHandlerProvider
     */
    private static class WrappedHttpHandlerProvider extends AbstractHttpHandlerProvider {

        private HttpHandlerProvider provider;

        /**
         * Filled once in the constructor, so registerHandlers returns this same array on every
         * call.
         */
        private HttpHandler[] handlers;

        private WrappedHttpHandlerProvider(HttpHandlerProvider provider) {
            this.provider = provider;
            handlers = provider.registerHandlers();
        }

        private HttpHandlerProvider getProvider() {
            return this.provider;
        }

        @Override
        public HttpHandler[] registerHandlers() {
            return handlers;
        }
    }

    private WrappedHttpHandlerProvider findAndRemoveProvider(HttpHandlerProvider provider) {
        for (int i = 0; i < providerList.size(); i++) {
            WrappedHttpHandlerProvider wrappedProvider = providerList.get(i);
            // Matched by reference, and only the first matching wrapper is removed per call.
            if (wrappedProvider.getProvider() == provider) {
                return providerList.remove(i);

            }
        }
        return null;
    }

}
