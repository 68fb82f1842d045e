/*
 * A single event constant whose payload is a KickOutConfig.
 */
package com.fr.decision.webservice.v10.login.kickout;

import com.fr.event.Event;

/**
 * 踢出用户：参数中的用户的登录令牌随即失效
 */
public enum KickOutUserEvent implements Event<KickOutConfig> {
    KickOutUser
}
