/*
 * Reports system run-time status through one lazily created shared instance.
 */
package com.fr.decision.webservice.v10.system;

import com.fr.decision.webservice.v10.login.LoginService;

import java.util.Set;

/**
 * 系统的运行状况
 */
public class SystemService {

    private static volatile SystemService instance;

    public static SystemService getInstance() {
        // Double-checked locking works because the field is volatile, so no two threads build
        // separate instances.
        if (instance == null) {
            synchronized (SystemService.class) {
                if (instance == null) {
                    instance = new SystemService();
                }
            }
        }
        return instance;
    }

    /**
     * 当前在线（持有有效登录令牌）的用户名
     */
    public Set<String> getSystemOnlineUserNames() {
        return LoginService.getInstance().getOnlineUserNames();
    }
}
