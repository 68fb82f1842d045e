package com.fr.decision.webservice.v10.user;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.data.CustomRole;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.user.RoleBean;
import com.fr.decision.webservice.exception.general.DuplicatedNameException;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.decision.webservice.v10.user.controller.SuperCustomRoleController;
import com.fr.general.ComparatorUtils;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lazy singleton with double-checked locking. The field is volatile so another thread cannot see a
 * reference to an instance that is only partly constructed.
 */
public class CustomRoleService {
    private static volatile CustomRoleService instance;

    public static CustomRoleService getInstance() {
        if (instance == null) {
            synchronized (CustomRoleService.class) {
                if (instance == null) {
                    instance = new CustomRoleService();
                }
            }
        }
        return instance;
    }

    /**
     * Add customRole
     *   duplicate name is not allowed
     *
     * @param currentUserId current user id
     * @param roleBean      role info
     * @throws Exception
     */
    public void addCustomRole(String currentUserId, RoleBean roleBean) throws Exception {
        // Only built here. Nothing is stored until the add below, so a duplicate name leaves no
        // trace.
        CustomRole record = new CustomRole()
                .name(roleBean.getText())
                .description(roleBean.getDescription())
                .creationType(ManualOperationType.KEY)
                .lastOperationType(ManualOperationType.KEY)
                .enable(true);

        // Names must be unique across custom roles. This lookup goes through the AuthorityContext
        // controller rather than the per-user controller used for the add.
        List<CustomRole> sameNameRoles = AuthorityContext.getInstance().getCustomRoleController()
                .find(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", roleBean.getText())));
        if (!sameNameRoles.isEmpty()) {
            throw new DuplicatedNameException();
        }

        ControllerFactory.getInstance().getCustomRoleController(currentUserId).addCustomRole(currentUserId, record);

        // Logged only after the add returns; a duplicate or a failed add throws first and skips
        // this entry.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role", roleBean.getText(), "Dec-Log_Add"));
    }

    /**
     * Delete customRole by roleId
     *
     * @param roleId current roleId
     * @throws Exception
     */
    public void deleteCustomRole(String roleId) throws Exception {

        // The name is read for the log entry before removal, while the role can still be looked up
        // by id.
        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role", getCustomRole(roleId).getText(), "Dec-Log_Delete"));

        AuthorityContext.getInstance().getCustomRoleController().remove(roleId);
    }

    /**
     * Save de customRole info
     *   duplicate name is not allowed
     *
     * @param roleId   current roleId
     * @param roleBean role info for new
     * @throws Exception
     */
    public void editCustomRole(String roleId, RoleBean roleBean) throws Exception {
        CustomRole record = AuthorityContext.getInstance().getCustomRoleController().getById(roleId);
        // The duplicate check runs only when the name changes, otherwise the role would match
        // itself and every edit would be refused.
        if (!ComparatorUtils.equals(record.getName(), roleBean.getText())) {
            List<CustomRole> sameNameRoles = AuthorityContext.getInstance().getCustomRoleController()
                    .find(QueryFactory.create().addRestriction(RestrictionFactory.eq("name", roleBean.getText())));
            if (!sameNameRoles.isEmpty()) {
                throw new DuplicatedNameException();
            }
        }
        record.setName(roleBean.getText());
        record.setDescription(roleBean.getDescription());
        AuthorityContext.getInstance().getCustomRoleController().update(record);

        MetricRegistry.getMetric().submit(OperateMessage.build("Dec-Module-User_Manager", "Dec-Role", roleBean.getText(), "Dec-Log_Update"));
    }

    /**
     * Get customRole info by roleId
     *
     * @param roleId current roleId
     * @throws Exception
     */
    public RoleBean getCustomRole(String roleId) throws Exception {

        CustomRole customRole = AuthorityContext.getInstance().getCustomRoleController().getById(roleId);
        return new RoleBean(customRole.getDescription(), customRole.getId(), customRole.getName(), customRole.getCreationType().toInteger());

    }

    /**
     * Search customRole list
     * page, hasNext and items included in the form of map.
     *
     * @param currentUserId   current user id
     * @param page            page number the search result will returned
     * @param count           single page return count
     * @param keyword         search keyword
     * @return customRole list info by {page:xx, hasNext: xx, items:[]}
     * @throws Exception
     */
    public Map<String, Object> getCustomRoleList(String currentUserId, int page, int count, String keyword) throws Exception{
        List<RoleBean> roleBeanList = new ArrayList<RoleBean>();
        CustomRole[] customRoles = ControllerFactory.getInstance().getCustomRoleController(currentUserId)
                .getCustomRoles(currentUserId, page, count, keyword);
        // A row beyond count means there is a next page. For example, count 10 and 11 rows
        // returned gives hasNext true with 10 items.
        boolean hasNext = customRoles.length >= count + 1;
        // Any extra row is used only for hasNext and is never returned as an item.
        int actualSize = Math.min(customRoles.length, count);
        for (int i = 0; i < actualSize; i++) {
            CustomRole customRole = customRoles[i];
            roleBeanList.add(new RoleBean(
                    customRole.getDescription(),
                    customRole.getId(),
                    customRole.getName(),
                    customRole.getCreationType().toInteger()));
        }
        Map<String, Object> customRoleMap = new HashMap<String, Object>();
        customRoleMap.put("page", page);
        customRoleMap.put("hasNext", hasNext);
        customRoleMap.put("items", roleBeanList);
        return customRoleMap;
    }

    /**
     * Get all customRole info
     *
     * @param keyword  search keyword
     * @return List<RoleBean> all customRole list
     * @throws Exception
     */
    public List<RoleBean> getAllCustomRoleNameList(String keyword) throws Exception {

        // Passes null for the user, and only the name is copied into each bean.
        CustomRole[] customRoles = SuperCustomRoleController.KEY.getAllCustomRoles(null, keyword);
        List<RoleBean> roleBeanList = new ArrayList<>();
        for (com.fr.decision.authority.data.CustomRole customRole : customRoles) {
            RoleBean roleBean = new RoleBean();
            roleBean.setText(customRole.getName());
            roleBeanList.add(roleBean);
        }
        return roleBeanList;
    }

    public List<CustomRole> getCustomRolesByUser(String userId) throws Exception{
        // An empty query adds no restriction beyond the user.
        return AuthorityContext.getInstance().getCustomRoleController().findByUser(userId,QueryFactory.create());
    }
}
