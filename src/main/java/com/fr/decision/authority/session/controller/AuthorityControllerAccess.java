/*
 * Lookup contract that maps an authority id to its parent authority id, optionally scoped by a
 * class.
 */
package com.fr.decision.authority.session.controller;

/**
 * 通过下层的信息获取上层的信息。
 */
public interface AuthorityControllerAccess {

    /**
     * 查找权限的父结点id。
     */
    String findParentAuthorityId(String authorityId) throws Exception;

    String findParentAuthorityId(String authorityId, Class clazz) throws Exception;

}
