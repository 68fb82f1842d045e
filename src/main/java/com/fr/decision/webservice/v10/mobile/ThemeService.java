/*
 * Reads and writes the active mobile theme stored in MobileConfig, and resolves theme data from
 * providers registered under the MobileThemeProvider tag. getThemeConfig pairs the stored active
 * id with one bean for each registered provider. setTheme persists a new id through a
 * configuration transaction. getActiveThemeStyle finds the provider whose name matches the active
 * id, loads that provider's config file from its plugin's resources and parses the file as JSON
 * into a map. A missing theme, a missing config file or a parse error all yield an empty map.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.config.Configuration;
import com.fr.decision.config.MobileConfig;
import com.fr.decision.fun.mobile.MobileThemeProvider;
import com.fr.decision.mobile.ExtraMobileClassManager;
import com.fr.decision.webservice.bean.mobile.ThemeBean;
import com.fr.decision.webservice.bean.mobile.ThemeConfigBean;
import com.fr.general.IOUtils;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.stable.StringUtils;
import com.fr.third.guava.base.Predicate;
import com.fr.third.guava.collect.Iterables;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeService {

    private static volatile ThemeService INSTANCE = null;

    private ThemeService() {

    }

    /**
     * Uses double-checked lazy initialisation. The volatile field makes the instance built inside
     * the lock visible to threads that never enter the lock.
     */
    public static ThemeService getInstance() {
        if (INSTANCE == null) {
            synchronized (ThemeService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ThemeService();
                }
            }
        }
        return INSTANCE;
    }

    public ThemeConfigBean getThemeConfig() {
        String activeTheme = MobileConfig.getInstance().getActiveTheme();
        ThemeConfigBean bean = new ThemeConfigBean();
        bean.setValue(activeTheme);
        bean.setItems(getAllThemes());
        return bean;
    }


    /**
     * The update runs through Configurations.update with MobileConfig as its only target. The id
     * is stored as given and is not checked against the registered providers.
     */
    public void setTheme(final String id) {
        Configurations.update(new Worker() {
            @Override
            public void run() {
                MobileConfig.getInstance().setActiveTheme(id);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[]{MobileConfig.class};
            }
        });
    }

    /**
     * Builds one bean per registered provider, taking the id from name(), the display name from
     * text() and the cover from coverPath(). The list order follows the set's iteration order.
     */
    private java.util.List<ThemeBean> getAllThemes() {
        List<ThemeBean> items = new ArrayList<>();
        Set<MobileThemeProvider> themeProviders = ExtraMobileClassManager.getInstance().getArray("MobileThemeProvider");
        for (MobileThemeProvider provider : themeProviders) {
            ThemeBean theme = new ThemeBean();
            theme.setId(provider.name());
            theme.setName(provider.text());
            theme.setCover(provider.coverPath());
            items.add(theme);
        }
        return items;
    }

    public Map<String, Object> getActiveThemeStyle() {
        final String name = MobileConfig.getInstance().getActiveTheme();
        // A blank id or the literal "default" means no custom style, so the caller gets an empty
        // map.
        if (StringUtils.isBlank(name) || StringUtils.equals("default", name)) {
            return Collections.emptyMap();
        }
        Set<MobileThemeProvider> providers = ExtraMobileClassManager.getInstance().getArray("MobileThemeProvider");
        // Because the default is null, this returns the first provider whose name equals the
        // active id, or null when no provider matches.
        MobileThemeProvider activeProvider = Iterables.find(providers, new Predicate<MobileThemeProvider>() {
            @Override
            public boolean apply(MobileThemeProvider provider) {
                return StringUtils.equals(provider.name(), name);
            }
        }, null);

        if (activeProvider == null || StringUtils.isEmpty(activeProvider.configPath())) {
            FineLoggerFactory.getLogger().info("mobile theme '{}' can not find", name);
            return Collections.emptyMap();
        }
        String configPath = activeProvider.configPath();
        // The leading slash is stripped before the lookup, so "/theme/a.json" becomes
        // "theme/a.json".
        if (configPath.startsWith("/")) {
            configPath = configPath.substring(1);
        }
        // The plugin that owns the provider is found through the provider's class loader, and that
        // plugin's resources are searched for the file.
        PluginContext plugin = PluginManager.getContext(activeProvider.getClass().getClassLoader());
        InputStream is = plugin.getResourceAsStream(configPath);
        if (is != null) {
            try {
                String style = IOUtils.inputStream2String(is);
                // A read error or JSON error is logged and falls through to the empty map below.
                // The stream is closed in both cases.
                return new JSONObject(style).toMap();
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("error in load mobile theme config", e);
            } finally {
                IOUtils.close(is);
            }
        }
        return Collections.emptyMap();
    }

}
