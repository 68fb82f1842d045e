/*
 * Builds the error tips shown when a session has been removed. The result text is the same for
 * every cause. The reason and solution are chosen by the timeout type, with a configured message
 * taking priority for intelligent release. Values are set on a fresh tips object on each call.
 */
package com.fr.decision.system.monitor;

import com.fr.decision.config.IntelliReleaseConfig;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StringUtils;
import com.fr.web.session.TimeoutSessionErrorTips;
import com.fr.web.session.TimeoutSessionInfoReminder;
import com.fr.web.session.TimeoutSessionType;

public class TimeoutSessionInfoReminderImpl implements TimeoutSessionInfoReminder {

    @Override
    public TimeoutSessionErrorTips getErrorTextByType(TimeoutSessionType timeoutSessionType) {

        TimeoutSessionErrorTips errorTips = new TimeoutSessionErrorTips();
        String result = InterProviderFactory.getProvider().getLocText("Dec-Session_Deleted_Result");
        String reason = "";
        String solution = "";


        // Only LIFECYCLE_END fills a solution; every other type leaves it as the empty string. A
        // null type would throw NullPointerException at this switch.
        switch (timeoutSessionType) {
            case LIFECYCLE_END:
                reason = InterProviderFactory.getProvider().getLocText("Dec-Session_Lifecycle_End");
                solution = InterProviderFactory.getProvider().getLocText("Dec-Session_Lifecycle_End_Solution");
                break;
            case INTELLI_RELEASE:
                // An admin-configured release message wins. A null or empty one falls back to the
                // localized memory-full text.
                reason = IntelliReleaseConfig.getInstance().getMessage();
                if (StringUtils.isEmpty(reason)) {
                    reason = InterProviderFactory.getProvider().getLocText("Dec-Memory_Full_Delete_Session");
                }
                break;
            case ADMIN_DELETE:
                reason = InterProviderFactory.getProvider().getLocText("Dec-Admin_Delete_Session");
                break;
            // Any other type, including values added later, is reported as a plain session
            // timeout.
            default:
                reason = InterProviderFactory.getProvider().getLocText("Dec-Session_Timeout");
        }
        errorTips.setResult(result);
        errorTips.setReason(reason);
        errorTips.setSolution(solution);
        return errorTips;
    }
}
