/*
 * Chooses the error-handling strategy for a request by asking each registered action, in order,
 * whether it accepts the request. The action list is static and is filled once by the static
 * initializer. getInstance lazily creates a single factory through double-checked locking on a
 * volatile field.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.log.FineLoggerFactory;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * 用来注册预处理操作工厂
 *
 */
public class PreHandlerFactory {
    private static List<PreHandlerAction> handlerActions = new ArrayList<PreHandlerAction>();
    private static volatile PreHandlerFactory instance;

    // 注册添加的预处理类型
    static {
        // Order matters: RedirectAction is asked first and NonRedirectAction second, and because
        // their accept checks are complementary, one of them matches.
        registerPreHandler(new RedirectAction());
        registerPreHandler(new NonRedirectAction());
    }

    public static PreHandlerFactory getInstance() {
        if (instance == null) {
            synchronized (PreHandlerFactory.class) {
                if (instance == null) {
                    instance = new PreHandlerFactory();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so only the static initializer adds actions; a null action is rejected with an
     * exception, not skipped.
     */
    private static void registerPreHandler(PreHandlerAction action) {
        if (action == null) {
            throw new IllegalArgumentException("PreHandlerAction should not be null");
        }
        handlerActions.add(action);
    }

    public PreHandlerAction getHandlerAction(HttpServletRequest req) {
        try {
            for (PreHandlerAction action : handlerActions) {
                if (action.accept(req)) {
                    return action;
                }
            }
        } catch (Exception e) {
            // If an accept call throws, the loop ends and the error is logged, and control falls
            // through to a new RedirectAction as the default.
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return new RedirectAction();
    }
}
