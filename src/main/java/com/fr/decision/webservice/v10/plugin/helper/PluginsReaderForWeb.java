/*
 * Lists the IDs of installed plugins for which the plugin market reports a newer version suited to
 * this platform. A failed market lookup for one plugin is logged at debug level and skipped, so
 * the remaining plugins are still checked.
 */
package com.fr.decision.webservice.v10.plugin.helper;

import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取可以更新的插件: 应用市场中有更高版本(且适用于当前平台)的已安装插件
 */
public class PluginsReaderForWeb {

    public static String[] readPluginsForUpdate() {
        List<String> ids = new ArrayList<String>();
        for (PluginContext context : PluginManager.getContexts()) {
            try {
                JSONObject latest = PluginUtils.getLatestPluginInfo(context.getID());
                String version = latest.optString("version");
                // A plugin qualifies only with a non-empty market version, a compatible
                // envVersion, and a version greater than the installed one, so an equal version is
                // not an update.
                if (!version.isEmpty() && PluginManager.isEnvCompatible(latest.optString("envVersion"))
                        && PluginManager.compareVersion(version, context.getVersion()) > 0) {
                    ids.add(context.getID());
                }
            } catch (Exception e) {
                // 应用市场没有该插件或者连不上: 不算可更新
                FineLoggerFactory.getLogger().debug("No update of the plugin {}: {}", context.getID(), e.getMessage());
            }
        }
        return ids.toArray(new String[0]);
    }
}
