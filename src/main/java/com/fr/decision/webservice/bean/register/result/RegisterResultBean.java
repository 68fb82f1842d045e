/*
 * Adds no fields beyond a serialization id and serves as a common result type.
 */
package com.fr.decision.webservice.bean.register.result;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 注册结果, 各种注册状态的结果由子类给出
 */
public class RegisterResultBean extends BaseBean {

    private static final long serialVersionUID = -2290486541318036620L;
}
