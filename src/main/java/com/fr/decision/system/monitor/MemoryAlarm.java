/*
 * Plugs the EstimateMonitor into the memory-alarm processor hook. For requests that open a
 * template, it first asks the monitor to release sessions. If memory is still above the queue
 * threshold, it writes a localised waiting page into the response. It also rejects dataset results
 * above the configured row limit.
 */
package com.fr.decision.system.monitor;

import com.fr.data.impl.config.TempRestrictionConfig;
import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.general.GeneralUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.restriction.MemoryAlarmException;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.fun.MemoryAlarmProcessor;
import com.fr.stable.fun.impl.AbstractMemoryAlarmProcessor;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;
import com.fr.web.utils.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MemoryAlarm extends AbstractMemoryAlarmProcessor {
    private static final double ONE_HUNDRED = 100.0;
    /**
     * Ops that count as opening a template only when the request carries no sessionID.
     */
    private static final String[] SESSION_MANAGE_OP = new String[]{"write", "view", "page"};
    private static final String DECISION_TEMPLATE = "decisionTemplate";
    private static MemoryAlarmProcessor memoryAlarm = new MemoryAlarm();

    public static MemoryAlarmProcessor getInstance() {
        return memoryAlarm;
    }

    @Override
    public void interruptIfConditionMet(Object... targets) {
        // Delegates to the monitor, which does nothing unless the cached memory rate is above the
        // queue threshold.
        EstimateMonitor.getInstance().interruptIfConditionMet(targets);
    }

    @Override
    public boolean doSessionCheck(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // True means the waiting page has been written into the response; other requests always
        // get false.
        if (shouldCheckRequest(req)) {
            return memoryIsFull(req, res);
        }
        return false;
    }

    private boolean memoryIsFull(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // 内存超限时按配置释放会话
        interruptIfConditionMet();
        // Read after the release attempt, so it reflects the re-read memory when release ran, and
        // otherwise the last sampled value.
        if (EstimateMonitor.getInstance().getPercent() > (IntelliReleaseConfig.getInstance().getQueueMemoryPercent() / ONE_HUNDRED)) {
            //内存不足，请稍后再试
            Map<String, Object> param = new HashMap<String, Object>();
            String waitText = InterProviderFactory.getProvider().getLocText("Dec-Waiting_In_Line");
            param.put("waitText", waitText);
            PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), WaitComponent.KEY);
            param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
            WebUtils.writeOutTemplate("/com/fr/web/controller/decision/entrance/resources/wait.html", res, param);
            return true;
        } else {
            return false;
        }
    }

    private boolean shouldCheckRequest(HttpServletRequest req) {
        boolean noSessionID = StringUtils.isEmpty(WebUtils.getHTTPRequestParameter(req, "sessionID"));
        boolean isDecTemp = StringUtils.isNotEmpty(GeneralUtils.objectToString(req.getAttribute(DECISION_TEMPLATE)));
        // && binds tighter than ||: an op such as "view" counts only without a sessionID, while
        // any reportlet, formlet or viewlet parameter or a decisionTemplate attribute counts on
        // its own.
        return noSessionID && ArrayUtils.contains(SESSION_MANAGE_OP, WebUtils.getHTTPRequestParameter(req, "op")) ||
                StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "reportlet")) ||
                StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "formlet")) ||
                StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "viewlet")) || isDecTemp;
    }

    public void doDSLimitCheck(int row) {
        int limit = TempRestrictionConfig.getInstance().getMaxDSRowCount();
        boolean isOpenControl =  TempRestrictionConfig.getInstance().isOpenRowControl();
        // The check is strict: with a limit of 10000, 10000 rows pass and 10001 throw, and only
        // when row control is on; an empty configured message falls back to the localised warning.
        if (isOpenControl && row > limit) {
            String msg = TempRestrictionConfig.getInstance().getRowOverMsg();
            if (StringUtils.isEmpty(msg)) {
                msg = InterProviderFactory.getProvider().getLocText("Dec-Performance_Monitor_Row_Over_Warning_Info");
            }
            throw new MemoryAlarmException(msg);
        }
    }
}
