package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.webservice.bean.entry.DecisionMgrModuleBean;

import java.util.List;

/**
 * 管理系统模块(decision-management-*)的控制器: 超级管理员可管理全部模块, 普通用户只可管理有权限的模块
 */
public interface DecisionMgrModuleController {

    /**
     * @param userId  当前用户id
     * @param keyword 模块名关键字, 为空时不过滤
     * @return 用户可见的管理模块
     */
    List<Authority> getDecisionMgrModules(String userId, String keyword) throws Exception;

    /**
     * @param userId        当前用户id
     * @param keyword       模块名关键字, 为空时不过滤
     * @param authorityType 权限类型
     * @return 用户在该权限类型下被允许的管理模块, 带权限明细
     */
    List<DecisionMgrModuleBean> getDecisionMgrModules(String userId, String keyword, AuthorityType authorityType) throws Exception;
}
