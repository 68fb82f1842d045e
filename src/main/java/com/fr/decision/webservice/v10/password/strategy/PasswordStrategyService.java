/*
 * Tells how many days remain before the current user's password must be changed, based on the
 * password strategy config and the change time stored among the user's extra properties.
 */
package com.fr.decision.webservice.v10.password.strategy;

import com.fr.decision.authority.data.User;
import com.fr.decision.authority.data.extra.user.type.PasswordChangeTimeKey;
import com.fr.decision.config.PasswordStrategyConfig;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.user.UserService;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletRequest;

/**
 * 密码策略服务
 */
public class PasswordStrategyService {

    private static final int NO_WARNING = -1;

    private static volatile PasswordStrategyService instance;

    public static PasswordStrategyService getInstance() {
        if (instance == null) {
            synchronized (PasswordStrategyService.class) {
                if (instance == null) {
                    instance = new PasswordStrategyService();
                }
            }
        }
        return instance;
    }

    private PasswordStrategyService() {
    }

    /**
     * 当前用户的密码还有几天过期：密码需定期修改、开启了过期提醒且已进入提醒期时为剩余天数，否则为-1
     */
    public int getPasswordWaringTime(HttpServletRequest req) throws Exception {
        PasswordStrategyConfig config = PasswordStrategyConfig.getInstance();
        // Both the regular update rule and its early warning must be switched on.
        if (!config.isPasswordUpdateRegularly() || !config.isUpdateEarlyWarning()) {
            return NO_WARNING;
        }
        User user = UserService.getInstance().getUserByUserName(LoginService.getInstance().getUserNameFromRequest(req));
        // A missing user, property map or change time means no warning.
        Object changed = user == null || user.getExtraPropertyMap() == null ? null : user.getExtraPropertyMap().get(PasswordChangeTimeKey.KEY);
        if (changed == null) {
            return NO_WARNING;
        }
        // stored by the user controller as the time in milliseconds
        long time = changed instanceof Date ? ((Date) changed).getTime() : Long.parseLong(changed.toString());
        // Counts whole days, rounded down. For example, a cycle of 90 with a change 85.5 days ago
        // gives passed 85 and left 5, which is returned with a 7-day warning window and turned
        // into -1 with a 3-day window.
        long passed = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - time);
        // An overdue password is clamped to 0 days left.
        int left = (int) Math.max(0, config.getUpdateCycle() - passed);
        return left <= config.getDaysOfUpdateEarlyWarning() ? left : NO_WARNING;
    }
}
