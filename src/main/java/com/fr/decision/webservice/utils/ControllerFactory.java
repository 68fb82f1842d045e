/*
 * Singleton that picks the admin or common controller variant for a user id by asking
 * UserService.isAdmin on every call, so a change in a user's admin status shows at the next
 * lookup. It also holds static helpers that filter Authority lists by an authority type and
 * convert AuthorityDetail objects into the integer type-and-value pairs of PrivilegeDetailBean.
 */
package com.fr.decision.webservice.utils;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.bean.user.DepartmentPostBean;
import com.fr.decision.webservice.impl.privilege.DefaultPrivilegeController;
import com.fr.decision.webservice.utils.controller.ConnectionController;
import com.fr.decision.webservice.utils.controller.CustomRoleController;
import com.fr.decision.webservice.utils.controller.DecisionMgrModuleController;
import com.fr.decision.webservice.utils.controller.DepartmentController;
import com.fr.decision.webservice.utils.controller.EntryController;
import com.fr.decision.webservice.utils.controller.PostController;
import com.fr.decision.webservice.utils.controller.PrivilegeController;
import com.fr.decision.webservice.utils.controller.UserController;
import com.fr.decision.webservice.v10.config.controller.CommonConnectionController;
import com.fr.decision.webservice.v10.config.controller.SuperConnectionController;
import com.fr.decision.webservice.v10.entry.controller.CommonEntryController;
import com.fr.decision.webservice.v10.entry.controller.SuperEntryController;
import com.fr.decision.webservice.v10.module.controller.CommonDecisionMgrModuleController;
import com.fr.decision.webservice.v10.module.controller.SuperDecisionMgrModuleController;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.decision.webservice.v10.user.controller.CommonCustomRoleController;
import com.fr.decision.webservice.v10.user.controller.CommonDepartmentController;
import com.fr.decision.webservice.v10.user.controller.CommonPostController;
import com.fr.decision.webservice.v10.user.controller.CommonUserController;
import com.fr.decision.webservice.v10.user.controller.SuperCustomRoleController;
import com.fr.decision.webservice.v10.user.controller.SuperDepartmentController;
import com.fr.decision.webservice.v10.user.controller.SuperPostController;
import com.fr.decision.webservice.v10.user.controller.SuperUserController;

import java.util.ArrayList;
import java.util.List;

/**
 * 按当前用户选择管理员或普通用户的控制器
 */
public class ControllerFactory {

    /**
     * Created eagerly when the class loads. The factory holds no other state, so one instance
     * serves every caller.
     */
    private static final ControllerFactory INSTANCE = new ControllerFactory();

    public static ControllerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 管理员看到全部数据连接，普通用户只看到有权限的
     */
    public ConnectionController getConnectionController(String userId) throws Exception {
        // Each getter returns the chosen class's KEY field rather than constructing a controller.
        // Any exception from isAdmin propagates to the caller.
        return UserService.getInstance().isAdmin(userId) ? SuperConnectionController.KEY : CommonConnectionController.KEY;
    }

    /**
     * 超级管理员看到全部用户，普通用户只看到分级管理权限内的
     */
    public UserController getUserController(String userId) throws Exception {
        // The check runs again on every call; its result is not cached here.
        return UserService.getInstance().isAdmin(userId) ? SuperUserController.KEY : CommonUserController.KEY;
    }

    public DepartmentController getDepartmentController(String userId) throws Exception {
        // This follows the same choice as the other getters: admins get the Super variant and
        // everyone else gets the Common one.
        return UserService.getInstance().isAdmin(userId) ? SuperDepartmentController.KEY : CommonDepartmentController.KEY;
    }

    public PostController getPostController(String userId) throws Exception {
        return UserService.getInstance().isAdmin(userId) ? SuperPostController.KEY : CommonPostController.KEY;
    }

    public CustomRoleController getCustomRoleController(String userId) throws Exception {
        return UserService.getInstance().isAdmin(userId) ? SuperCustomRoleController.KEY : CommonCustomRoleController.KEY;
    }

    /**
     * 权限设置对超级管理员与普通用户相同，都按角色类型的权限处理器设置
     */
    public PrivilegeController getPrivilegeController(String userId) throws Exception {
        // The user id is not consulted, so this getter never calls UserService.
        return DefaultPrivilegeController.KEY;
    }

    /**
     * 超级管理员看到全部目录节点，普通用户只看到有权限的
     */
    public EntryController getEntryController(String userId) throws Exception {
        return UserService.getInstance().isAdmin(userId) ? SuperEntryController.KEY : CommonEntryController.KEY;
    }

    /**
     * 超级管理员可管理全部管理模块，普通用户只可管理有权限的
     */
    public DecisionMgrModuleController getDecisionMgrModuleController(String userId) throws Exception {
        return UserService.getInstance().isAdmin(userId) ? SuperDecisionMgrModuleController.KEY : CommonDecisionMgrModuleController.KEY;
    }

    /**
     * 只留下给定权限类型被允许的节点
     */
    public static List<Authority> filterAuthoritiesWithAuthorityType(AuthorityType authorityType, List<Authority> originAuthorities) {
        // Keeps the original order, and each Authority is added at most once.
        List<Authority> result = new ArrayList<Authority>();
        for (Authority authority : originAuthorities) {
            for (AuthorityDetail detail : authority.getAuthorityDetailList()) {
                // Types are compared by their integer codes rather than by reference. An authority
                // with details (type T, DENY) and (type T, ACCEPT) is kept, because one accepting
                // detail of the requested type is enough.
                if (detail.getAuthorityType().toInteger() == authorityType.toInteger() && detail.getAuthorityValue() == AuthorityValue.ACCEPT) {
                    result.add(authority);
                    // Stops scanning details after the first match, so a second accepting detail
                    // does not add the same authority twice.
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 权限明细转为前端的权限bean（不含id）
     */
    public static PrivilegeBean transferAuthorityDetails2PrivilegeBean(List<AuthorityDetail> details) {
        PrivilegeBean bean = new PrivilegeBean();
        // The list is copied into an array sized to fit. A null or empty details list gives a bean
        // whose values array is empty.
        List<PrivilegeDetailBean> detailBeans = transferAuthorityDetails2PrivilegeDetails(details);
        bean.setValues(detailBeans.toArray(new PrivilegeDetailBean[detailBeans.size()]));
        return bean;
    }

    /**
     * 部门岗位节点带上其权限明细
     */
    public static void setDepartmentPrivilegeDetails(DepartmentPostBean bean, List<AuthorityDetail> details) {
        // Sets the bean's detail list from the given details; a null list gives an empty one.
        bean.setPrivilegeDetailBeanList(transferAuthorityDetails2PrivilegeDetails(details));
    }

    /**
     * 权限明细转为前端的权限类型与权限值
     */
    public static List<PrivilegeDetailBean> transferAuthorityDetails2PrivilegeDetails(List<AuthorityDetail> details) {
        List<PrivilegeDetailBean> beans = new ArrayList<PrivilegeDetailBean>();
        // A null list yields an empty result rather than an exception.
        if (details != null) {
            for (AuthorityDetail detail : details) {
                // Order is kept, and each detail maps to one bean that holds its type and value as
                // integers.
                beans.add(new PrivilegeDetailBean(detail.getAuthorityType().toInteger(), detail.getAuthorityValue().toInteger()));
            }
        }
        return beans;
    }
}
