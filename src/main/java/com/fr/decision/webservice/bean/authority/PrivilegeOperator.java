/*
 * Immutable parameter object for a privilege operation. The constructor fixes the four strings,
 * and getCarrierIds and getEntityIds split carrier and entity ids on commas.
 */
package com.fr.decision.webservice.bean.authority;

import com.fr.stable.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限操作的参数：角色类型、角色id、权限实体id（多个时以逗号分隔）和权限实体类型（内置或外接的权限类型）
 */
public class PrivilegeOperator {

    private static final String SEPARATOR = ",";

    private String carrierType;
    private String carrierId;
    private String entityId;
    private String entityType;

    public PrivilegeOperator(String carrierType, String carrierId, String entityId, String entityType) {
        this.carrierType = carrierType;
        this.carrierId = carrierId;
        this.entityId = entityId;
        this.entityType = entityType;
    }

    public String getCarrierType() {
        return carrierType;
    }

    public String getCarrierId() {
        return carrierId;
    }

    /**
     * Splits carrierId the same way as entityId, so both accept comma-separated lists.
     */
    public List<String> getCarrierIds() {
        return split(carrierId);
    }

    public String getEntityId() {
        return entityId;
    }

    public List<String> getEntityIds() {
        return split(entityId);
    }

    public String getEntityType() {
        return entityType;
    }

    /**
     * Builds a new list on each call. For example, " a, ,b ,," gives [a, b] because parts are
     * trimmed and blank ones dropped. Duplicates are kept, so "a,a" gives [a, a], and empty input
     * gives an empty list.
     */
    private static List<String> split(String ids) {
        List<String> result = new ArrayList<String>();
        if (StringUtils.isNotEmpty(ids)) {
            for (String id : ids.split(SEPARATOR)) {
                if (StringUtils.isNotEmpty(id.trim())) {
                    result.add(id.trim());
                }
            }
        }
        return result;
    }
}
