/*
 * Stores one JSON text per visualization category in a string map holder, with the instance
 * fetched once through getInstance and cached. getParams returns a copy, so changes to it are not
 * saved, while setParam writes a single category.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.MapConf;

import java.util.HashMap;
import java.util.Map;

/**
 * 可视化参数: 每个类别一组参数, 以JSON文本保存
 */
public class VisualizationParamConfig extends DefaultConfiguration {

    private static volatile VisualizationParamConfig config = null;

    private MapConf<Map<String, String>> params = Holders.map("params", new HashMap<String, String>(), String.class, String.class, "VisualizationParamConfig");

    public static VisualizationParamConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(VisualizationParamConfig.class);
        }
        return config;
    }

    /**
     * 各类别参数的JSON文本
     */
    public Map<String, String> getParams() {
        return new HashMap<String, String>(params.get());
    }

    public void setParam(String category, String json) {
        // The JSON text is stored as given, without parsing.
        params.put(category, json);
    }
}
