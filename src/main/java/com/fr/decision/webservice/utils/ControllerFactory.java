package com.fr.decision.webservice.utils;

import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.webservice.bean.authority.PrivilegeDetailBean;
import com.fr.decision.webservice.utils.controller.ConnectionController;
import com.fr.decision.webservice.v10.config.controller.CommonConnectionController;
import com.fr.decision.webservice.v10.config.controller.SuperConnectionController;
import com.fr.decision.webservice.v10.user.UserService;

import java.util.ArrayList;
import java.util.List;

/**
 * 按当前用户选择管理员或普通用户的控制器
 */
public class ControllerFactory {

    private static final ControllerFactory INSTANCE = new ControllerFactory();

    public static ControllerFactory getInstance() {
        return INSTANCE;
    }

    /**
     * 管理员看到全部数据连接，普通用户只看到有权限的
     */
    public ConnectionController getConnectionController(String userId) throws Exception {
        return UserService.getInstance().isAdmin(userId) ? SuperConnectionController.KEY : CommonConnectionController.KEY;
    }

    /**
     * 权限明细转为前端的权限类型与权限值
     */
    public static List<PrivilegeDetailBean> transferAuthorityDetails2PrivilegeDetails(List<AuthorityDetail> details) {
        List<PrivilegeDetailBean> beans = new ArrayList<PrivilegeDetailBean>();
        if (details != null) {
            for (AuthorityDetail detail : details) {
                beans.add(new PrivilegeDetailBean(detail.getAuthorityType().toInteger(), detail.getAuthorityValue().toInteger()));
            }
        }
        return beans;
    }
}
