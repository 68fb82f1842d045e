/*
 * Memory-alarm processor that only enforces the data-set row limit. When row control is switched
 * on and a row count passes the configured maximum, it throws MemoryAlarmException with the
 * configured message or a localized default. The interrupt hook does nothing.
 */
package com.fr.decision.system.monitor;

import com.fr.data.impl.config.TempRestrictionConfig;
import com.fr.general.Inter;
import com.fr.restriction.MemoryAlarmException;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.impl.AbstractMemoryAlarmProcessor;

public class RowCheckerAlarm extends AbstractMemoryAlarmProcessor{

    /**
     * Left empty, so this processor never interrupts on the generic condition.
     */
    @Override
    public void interruptIfConditionMet(Object ... targets) {

    }

    @Override
    public void doDSLimitCheck(int row) {
        // 限制行数后根据配置判断是否需要抛出异常
        boolean isOpenControl = TempRestrictionConfig.getInstance().isOpenRowControl();
        if(isOpenControl) {
            int limit = TempRestrictionConfig.getInstance().getMaxDSRowCount();
            // Strictly greater: with a limit of 1000, row 1000 passes and row 1001 throws.
            if(row > limit) {
                String msg = TempRestrictionConfig.getInstance().getRowOverMsg();
                // A null or empty configured message falls back to the localized warning text.
                if(StringUtils.isEmpty(msg)){
                    msg = Inter.getLocText("Dec-Performance_Monitor_Row_Over_Warning_Info");
                }
                throw new MemoryAlarmException(msg);
            }
        }
    }
}
