/*
 * A single event constant whose payload is a LoginResultInfo.
 */
package com.fr.decision.webservice.v10.login.event;

import com.fr.decision.webservice.login.LoginResultInfo;
import com.fr.event.Event;

/**
 * 登录事件：每次登录（成功或失败）后发出，参数为登录结果
 */
public enum LoginEvent implements Event<LoginResultInfo> {
    ACTION
}
