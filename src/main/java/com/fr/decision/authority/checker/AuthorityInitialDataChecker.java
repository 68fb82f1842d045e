package com.fr.decision.authority.checker;

import com.fr.decision.authority.session.controller.ControllerSession;

/**
 * 权限模块初始化时, 在写入默认数据的同一事务中检查(并补全)初始数据
 */
public interface AuthorityInitialDataChecker {

    /**
     * @param session 所需的Session
     * @throws Exception 异常
     */
    void run(ControllerSession session) throws Exception;
}
