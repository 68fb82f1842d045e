/*
 * Forms the base for per-role-type privilege handling: subclasses read, update and clear
 * authorities that a carrier holds on internal models and external nodes. The base class converts
 * authorities into PrivilegeBean lists and writes an operation log entry for privilege changes.
 * The two convenience update overloads delegate to the abstract versions with
 * UpdatePrivilegeClearOption.ALL and isReuse false. The record helpers resolve a display name,
 * either from the authority controller or from the external type registered in
 * RoleTypePrivilegeProcessFactory, and then funnel into recordAuthoritySetting. Every exception
 * along that recording path is logged as a warning and never reaches the caller, so a failed log
 * entry cannot abort an update.
 */
package com.fr.decision.webservice.impl.privilege;

import com.fr.decision.authority.AuthorityContext;
import com.fr.decision.authority.base.constant.AuthorityQueryType;
import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.data.Authority;
import com.fr.decision.authority.data.BaseAuthority;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.bean.authority.PrivilegeBean;
import com.fr.decision.webservice.impl.privilege.internal.InternalPrivilegeType;
import com.fr.decision.webservice.utils.ControllerFactory;
import com.fr.intelli.record.MetricRegistry;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.query.condition.QueryCondition;

import java.util.ArrayList;
import java.util.List;

public abstract class RoleTypePrivilegeProcessor {

    /**
     * 部门岗位等类型：字符串 类型
     *
     * @return 返回处理器类型
     */
    public abstract String processorType();

    /**
     * The factory compares this value with == when it looks up a processor by RoleType.
     */
    public abstract RoleType roleType();

    public abstract QueryCondition createQueryCondition(List<String> carrierIds);

    /**
     * 根据类型构造权限列表
     *
     * @param carrierId               角色id
     * @param acceptAuthorityEntities 变量权限类型 如创建权限等  对应内部：数据模型、定时调度等权限类型
     * @param queryType               查询类型
     * @param queryCondition          查询条件
     * @return 权限列表
     */
    public abstract List<PrivilegeBean> getAuthorityEntity(String carrierId, Integer[] acceptAuthorityEntities, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception;

    /**
     * 对具有是model id的权限进行修改
     *
     * @param carrierId        角色id
     * @param modelId          模型主键
     * @param authorityDetails 具体的详细权限
     */
    public abstract void updateAuthority(String carrierId, String modelId, AuthorityDetail[] authorityDetails, UpdatePrivilegeClearOption updatePrivilegeClearOption, boolean isReuse) throws Exception;

    /**
     * Clears both child-node and child-department authority, because ALL sets both flags, and it
     * does not reuse existing authorities.
     */
    public void updateAuthority(String carrierId, String modelId, AuthorityDetail[] authorityDetails) throws Exception {
        updateAuthority(carrierId, modelId, authorityDetails, UpdatePrivilegeClearOption.ALL, false);
    }

    /**
     * 通过角色构造权限列表
     *
     * @param carrierId      角色id
     * @param externalType   外部权限类型
     * @param queryType      查询类型
     * @param queryCondition 查询条件
     * @return 相应角色的外部权限列表
     */
    public abstract List<PrivilegeBean> getExternalAuthorityEntity(String carrierId, String externalType, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception;

    /**
     * 对具有外部权限节点id的权限进行修改
     *
     * @param carrierId        角色id
     * @param externalId       外部权限id
     * @param authorityDetails 权限具体内容
     * @param externalType     外部权限类型
     */
    public abstract void updateExternalAuthority(String carrierId, String externalId, AuthorityDetail[] authorityDetails, String externalType, UpdatePrivilegeClearOption updatePrivilegeClearOption, boolean isReuse) throws Exception;

    /**
     * Uses the same defaults as the internal overload: the ALL clear option and isReuse false.
     */
    public void updateExternalAuthority(String carrierId, String externalId, AuthorityDetail[] authorityDetails, String externalType) throws Exception {
        updateExternalAuthority(carrierId, externalId, authorityDetails, externalType, UpdatePrivilegeClearOption.ALL, false);
    }

    /**
     * 对具有是model id的权限进行获取
     *
     * @param modelId   权限节点id
     * @param queryType 查询类型
     * @return 查询结果
     */
    public abstract List<PrivilegeBean> getRolePrivilegesByEntity(String modelId, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception;

    /**
     * 通过权限节点id查询某节点所有角色权限（不同角色）
     *
     * @param externalId 权限节点id
     * @param queryType 查询类型
     * @return 权限结果列表
     */
    public abstract List<PrivilegeBean> getRolePrivilegesByExternalEntity(String externalId, String externalType, AuthorityQueryType queryType, QueryCondition queryCondition) throws Exception;

    /**
     * 获取角色在某模型的所有权限内容为原始权限类型
     *
     * @param modelid       权限模型id
     * @param modelType     权限模型类型
     * @param queryConditon 查询条件
     * @return 原始权限类型列表
     */
    public abstract List<Authority> getRawAuthorityEntity(String modelid, Integer[] modelType, QueryCondition queryConditon) throws Exception;

    /**
     * 获取角色在某外部模型的所有权限内容为原始权限类型
     *
     * @param modelid       权限模型id
     * @param modelType     权限模型类型
     * @param queryConditon 查询条件
     * @return 原始权限类型列表
     */
    public abstract List<BaseAuthority> getExternalRawAuthorityEntity(String modelid, String modelType, QueryCondition queryConditon) throws Exception;

    /**
     * 清除角色在指定权限模型类型上的权限
     *
     * @param carrierId 角色id
     * @param modelType 权限模型类型
     */
    public abstract void clearAuthority(String carrierId, Integer[] modelType) throws Exception;

    /**
     * 清除角色在指定外部权限类型上的权限
     *
     * @param carrierId    角色id
     * @param externalType 外部权限类型
     */
    public abstract void clearExternalAuthority(String carrierId, String externalType) throws Exception;

    /**
     * Produces one bean per authority, in the same order. The id the converter assigns is
     * overwritten with the authority's own id. An empty array gives an empty list.
     */
    List<PrivilegeBean> createPrivilegeListFromAuthorities(BaseAuthority[] authorities) {

        List<PrivilegeBean> privilegeBeanList = new ArrayList<PrivilegeBean>();

        for (BaseAuthority auth : authorities) {
            PrivilegeBean privilegeBean = ControllerFactory.transferAuthorityDetails2PrivilegeBean(auth.getAuthorityDetailList());
            privilegeBean.setId(auth.getId());
            privilegeBeanList.add(privilegeBean);
        }

        return privilegeBeanList;
    }

    void recordInternalAuthoritySetting(String carrierId, String modelId, AuthorityDetail authorityDetail) {
        try {
            // Any failure in this lookup or in the type resolution below is caught and only
            // logged.
            Authority authority = AuthorityContext.getInstance().getAuthorityController().getById(modelId);

            InternalPrivilegeType privilegeType = RoleTypePrivilegeProcessFactory.getInternalType(authority.getExpandType());
            // Only models whose expand type maps to a registered internal privilege type are
            // logged, and the empty externalType keeps the default log category.
            if (privilegeType != null) {
                recordAuthoritySetting(authorityDetail, authority.getDisplayName(), carrierId, "");
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    /**
     * Checks only the first old detail whose authority type integer equals the new one, and
     * reports a change when the values differ. For example, an old READ=REJECT against a new
     * READ=REJECT gives false.
     */
    boolean detailChanged(AuthorityDetail authorityDetail, List<AuthorityDetail> authorityDetails) {
        if (!authorityDetails.isEmpty()) {
            for (AuthorityDetail detail : authorityDetails) {
                if (authorityDetail.getAuthorityType().toInteger() == detail.getAuthorityType().toInteger()) {
                    return authorityDetail.getAuthorityValue() != detail.getAuthorityValue();
                }
            }
        }
        // 没有同类型的旧权限时，只有非拒绝值才算变更
        return authorityDetail.getAuthorityValue() != AuthorityValue.REJECT;
    }

    void recordExternalAuthoritySetting(String carrierId, String externalType, String externalId, AuthorityDetail authorityDetail) {
        try {
            // An unregistered externalType makes getExternalType return null, so this throws; the
            // catch below logs it, and nothing is recorded.
            String privilegeName = RoleTypePrivilegeProcessFactory.getExternalType(externalType).getDetailNodeName(externalId);
            recordAuthoritySetting(authorityDetail, privilegeName, carrierId, externalType);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    private void recordAuthoritySetting(AuthorityDetail authorityDetail, String privilegeName, String roleId, String externalType) {
        try {
            // A null name from either caller means no log entry is submitted.
            if (privilegeName != null) {
                String type = "Dec-Module-Privilege_Manager";
                // Any value other than REJECT is logged as an addition, and REJECT is logged as a
                // deletion.
                boolean hasAuthority = authorityDetail.getAuthorityValue() != AuthorityValue.REJECT;
                String detailContent = InterProviderFactory.getProvider().getLocText("Dec-Authority_Set_Detail", new String[]{
                        InterProviderFactory.getProvider().getLocText(privilegeName),
                        InterProviderFactory.getProvider().getLocText(authorityDetail.getAuthorityType().authorityTypeLocaleKey())
                });
                // Only the external type "template" switches the log category, and internal
                // callers pass "" so they keep the default.
                if ("template".equals(externalType)) {
                    type = "Dec-Template_Authority";
                }
                // getCarrierNameByCarrierId is implemented by the subclass, and an exception from
                // it is caught by the handler below.
                MetricRegistry.getMetric().submit(OperateMessage.build(type,
                        "Dec-Authority_Set",
                        getCarrierNameByCarrierId(roleId),
                        hasAuthority ? "Dec-Log_Add" : "Dec-Log_Delete",
                        detailContent));
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().warn(e.getMessage(), e);
        }
    }

    /**
     * Supplies the carrier name shown in operation log entries, and it may throw.
     */
    public abstract String getCarrierNameByCarrierId(String carrierId) throws Exception;
}
