/*
 * Holds memory and cell-count monitoring settings and reacts to changes by choosing which memory
 * alarm processor is registered. getInstance caches the shared instance on first use and registers
 * it with the validate manager as a change listener. change then checks the alarm switch and
 * registers either the MemoryAlarm singleton or a new RowCheckerAlarm under the
 * "MemoryAlarmProcessor" mark. It then calls MemoryHelper.refresh.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.Configuration;
import com.fr.config.holder.Conf;
import com.fr.config.holder.ConfigChangeListener;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.system.monitor.MemoryAlarm;
import com.fr.decision.system.monitor.RowCheckerAlarm;
import com.fr.license.function.VT4FR;
import com.fr.stable.bridge.StableFactory;
import com.fr.stable.monitor.MemoryHelper;
import com.fr.transaction.ValidateProxy;

/**
 * 内存阈值配置
 *
 */
public class IntelliReleaseConfig extends Configuration implements ConfigChangeListener {

    @Override
    public String getNameSpace() {
        return "IntelliReleaseConfig";
    }

    /**
     * Defaults: queue memory percent 90, life-keep time 30, an empty message, and the memory alarm
     * and life-keep switches both on.
     */
    private Conf<Integer> queueMemoryPercent = Holders.simple(90);
    private Conf<Integer> lifeKeepTime = Holders.simple(30);
    private Conf<Boolean> memoryAlarmOpen = Holders.simple(true);
    private Conf<String> message = Holders.simple("");
    private Conf<Boolean> lifeKeepOpen = Holders.simple(true);
    // 格子数监测默认打开。
    private Conf<Boolean> maxCellOpen = Holders.simple(true);
    /**
     * The cell limit defaults to 200000 and is stored separately from the maxCellOpen switch.
     */
    private Conf<Integer> maxCellNumber = Holders.simple(200000);

    private static volatile IntelliReleaseConfig intelliReleaseConfig = null;

    /**
     * The listener is registered only on the call that fills the cache, so change is hooked up
     * once per cached instance.
     */
    public static IntelliReleaseConfig getInstance() {
        if (intelliReleaseConfig == null) {
            intelliReleaseConfig = ConfigContext.getConfigInstance(IntelliReleaseConfig.class);
            ValidateProxy.getInstance().getValidateManager().registerListener(intelliReleaseConfig);
        }
        return intelliReleaseConfig;
    }

    public int getQueueMemoryPercent() {
        return queueMemoryPercent.get();
    }

    public void setQueueMemoryPercent(int queueMemoryPercent) {
        this.queueMemoryPercent.set(queueMemoryPercent);
    }

    public int getLifeKeepTime() {
        return lifeKeepTime.get();
    }

    public void setLifeKeepTime(int lifeKeepTime) {
        this.lifeKeepTime.set(lifeKeepTime);
    }

    public boolean isMemoryAlarmOpen() {
        // The stored switch counts only when the license reports AIOperation support. Without that
        // support this returns false even if memoryAlarmOpen is true, so change falls back to
        // RowCheckerAlarm.
        return VT4FR.AIOperation.isSupport() && memoryAlarmOpen.get();
    }

    public void setMemoryAlarmOpen(boolean memoryAlarmOpen) {
        this.memoryAlarmOpen.set(memoryAlarmOpen);
    }

    public String getMessage() {
        return message.get();
    }

    public void setMessage(String message) {
        this.message.set(message);
    }

    public boolean isLifeKeepOpen() {
        return lifeKeepOpen.get();
    }

    public void setLifeKeepOpen(boolean lifeKeepOpen) {
        this.lifeKeepOpen.set(lifeKeepOpen);
    }

    public boolean isMaxCellOpen() {
        return maxCellOpen.get();
    }

    public void setMaxCellOpen(boolean maxCellOpen) {
        this.maxCellOpen.set(maxCellOpen);
    }

    public int getMaxCellNumber() {
        return maxCellNumber.get();
    }

    public void setMaxCellNumber(int maxCellNumber) {
        this.maxCellNumber.set(maxCellNumber);
    }

    /**
     * Both branches use the same mark name, so exactly one of the two processors is chosen per
     * call, and MemoryHelper.refresh runs after that registration in either case.
     */
    @Override
    public void change() {
        // 按告警开关注册对应的内存告警处理器
        if (isMemoryAlarmOpen()) {
            StableFactory.registerMarkedObject("MemoryAlarmProcessor", MemoryAlarm.getInstance());
        } else {
            StableFactory.registerMarkedObject("MemoryAlarmProcessor", new RowCheckerAlarm());
        }
        MemoryHelper.refresh();
    }

    /**
     * Accepts only IntelliReleaseConfig itself, by exact class equality.
     */
    @Override
    public boolean accept(Class<? extends Configuration> configClass) {
        return IntelliReleaseConfig.class.equals(configClass);
    }
}
