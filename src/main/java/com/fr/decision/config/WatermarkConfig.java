/*
 * Stores whether the watermark is on, together with a WatermarkData object, and reports
 * WatermarkConfig as its namespace. A single instance from ConfigContext is cached.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.security.WatermarkData;

public class WatermarkConfig extends DefaultConfiguration {
    /**
     * The instance is cached on the first getInstance call, so later calls skip the ConfigContext
     * lookup.
     */
    private static volatile WatermarkConfig watermarkConfig = null;

    /**
     * The watermark starts switched off.
     */
    private Conf<Boolean> valid = Holders.simple(false);
    /**
     * The default is a new WatermarkData, and its class is passed so that the holder knows the
     * value type.
     */
    private Conf<WatermarkData> watermarkData = Holders.obj(new WatermarkData(), WatermarkData.class);

    public static WatermarkConfig getInstance() {
        if (watermarkConfig == null) {
            watermarkConfig = ConfigContext.getConfigInstance(WatermarkConfig.class);
        }
        return watermarkConfig;
    }

    @Override
    public String getNameSpace() {
        return "WatermarkConfig";
    }

    public void setValid(boolean valid) {
        this.valid.set(valid);
    }

    public boolean isValid() {
        return valid.get();
    }

    public void setWatermarkData(WatermarkData watermarkData) {
        this.watermarkData.set(watermarkData);
    }

    public WatermarkData getWatermarkData() {
        return watermarkData.get();
    }
}
