/*
 * Directory-tree entry lookups scoped by the acting user's id, with one implementation for super
 * admins and one for ordinary users. Several methods come as overloads: getEntries and
 * getHomePages differ by an extra AuthorityType parameter, and getAllEntries by an extra Device
 * parameter. doesUserHasEntityAuth answers a single check per entity and authority type.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.EntryBean;
import com.fr.stable.web.Device;

import java.util.List;
import java.util.Map;

/**
 * 目录树节点的控制器: 超级管理员看到全部节点, 普通用户只看到有权限的节点
 */
public interface EntryController {

    boolean doesUserHasEntityAuth(String userId, String entityId, AuthorityType authorityType) throws Exception;

    EntryBean getEntryById(String userId, String entityId) throws Exception;

    List<EntryBean> getRoots(String userId) throws Exception;

    List<EntryBean> getEntries(String userId, Device device, String directoryId) throws Exception;

    List<EntryBean> getEntries(String userId, String directoryId, AuthorityType authorityType) throws Exception;

    List<EntryBean> searchEntryTree(String userId, String keyword) throws Exception;

    List<EntryBean> getEntryTreeByEntryType(String userId, int entryType) throws Exception;

    /**
     * Besides the device and keyword, this search takes a numeric topCount, which no other method
     * in this interface has.
     */
    List<EntryBean> searchEntryList(String userId, Device device, String keyword, int topCount) throws Exception;

    List<EntryBean> searchDirectoryEntryTree(String userId, String keyword) throws Exception;

    List<EntryBean> getAllEntries(String userId, Device device) throws Exception;

    List<EntryBean> getAllEntries(String userId) throws Exception;

    List<EntryBean> getHomePages(String userId, String keyword) throws Exception;

    List<EntryBean> getHomePages(String userId, String keyword, AuthorityType authorityType) throws Exception;

    /**
     * The only write method here; it takes an Authority rather than an EntryBean.
     */
    void addHomePage(String userId, Authority homepage) throws Exception;

    /**
     * One of two forms of the same conversion from authority records to entry beans: this one
     * takes a list, and the overload below takes a map keyed by string.
     */
    List<EntryBean> getEntryTreeNodes(List<Authority> authorityList) throws Exception;

    List<EntryBean> getEntryTreeNodes(Map<String, Authority> treeMap) throws Exception;
}
