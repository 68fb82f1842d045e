package com.fr.decision.authority.controller;

import com.fr.decision.authority.data.ConnectionAuthority;

/**
 * 数据连接权限
 */
public interface ConnectionAuthorityController extends DefaultExternalAuthorityController<ConnectionAuthority> {

}
