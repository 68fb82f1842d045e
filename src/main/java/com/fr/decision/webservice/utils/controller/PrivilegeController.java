/*
 * Has a single operation: updatePrivilege takes the acting user's id, an operator naming the
 * target, and the authority details to apply.
 */
package com.fr.decision.webservice.utils.controller;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeOperator;

import java.util.List;

/**
 * 权限设置：把权限明细设到操作所指的角色与权限实体上
 */
public interface PrivilegeController {

    void updatePrivilege(String userId, PrivilegeOperator operator, List<AuthorityDetail> authorityDetails) throws Exception;
}
