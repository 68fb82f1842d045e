/*
 * Holds the string ids of the fixed permission tree nodes, where most management ids are paired
 * with an int index, followed by int permission type codes and the onlyId strings of preset roles.
 * Only constants are declared, so callers read the values directly and nothing here checks them.
 * Changing a value changes what every reader of that constant sees.
 */
package com.fr.decision.authority.base.constant;

/**
 * Nothing in this class keeps ids unique or indexes consistent, so whoever edits this list has to
 * check that.
 */
public class AuthorityStaticItemId {
    /************************* 以DEC_开头的表示一条权限节点 ***********************/

    /**
     * 目录树权限
     */
    public static final String DEC_DIRECTORY_ROOT_ID = "decision-directory-root";
    /**
     * 首页权限
     */
    public static final String DEC_HOMEPAGE_ROOT_ID = "decision-homepage-root";
    /**
     * 单报表块权限
     */
    public static final String DEC_REPORTLET_ROOT_ID = "decision-reportlet-root";
    /**
     * 部门角色根目录权限
     */
    public static final String DEC_DEP_ROLE_ROOT_ID = "decision-dep-role-root";
    /**
     * 系统管理权限
     */
    public static final String DEC_MANAGEMENT_ID = "decision-management-root";
    /**
     * 工具->任务调度
     */
    public static final String DEC_MANAGEMENT_SCHEDULE_ID = "decision-management-schedule";
    /**
     * Top-level management indexes do not follow declaration order: schedule is 10, while
     * directory, declared next, is 1. Across this class the top-level entries use each value from
     * 1 to 13 exactly once.
     */
    public static final int DEC_MANAGEMENT_SCHEDULE_INDEX = 10;
    public static final String DEC_MANAGEMENT_DIRECTORY_ID = "decision-management-directory";
    public static final int DEC_MANAGEMENT_DIRECTORY_INDEX = 1;
    public static final String DEC_MANAGEMENT_USER_ID = "decision-management-user";
    public static final int DEC_MANAGEMENT_USER_INDEX = 2;
    public static final String DEC_MANAGEMENT_AUTHORITY_ID = "decision-management-authority";
    public static final int DEC_MANAGEMENT_AUTHORITY_INDEX = 3;
    public static final String DEC_MANAGEMENT_SYSTEM_ID = "decision-management-system";
    public static final int DEC_MANAGEMENT_SYSTEM_INDEX = 4;
    public static final String DEC_MANAGEMENT_APPEARANCE_ID = "decision-management-appearance";
    public static final int DEC_MANAGEMENT_APPEARANCE_INDEX = 6;
    public static final String DEC_MANAGEMENT_CONNECTION_ID = "decision-management-connection";
    public static final int DEC_MANAGEMENT_CONNECTION_INDEX = 7;
    public static final String DEC_MANAGEMENT_REGISTER_ID = "decision-management-register";
    public static final int DEC_MANAGEMENT_REGISTER_INDEX = 8;
    public static final String DEC_MANAGEMENT_MOBILE_ID = "decision-management-mobile";
    public static final int DEC_MANAGEMENT_MOBILE_INDEX = 11;
    /**
     * 工具->插件
     */
    public static final String DEC_MANAGEMENT_PLUGIN_ID = "decision-management-plugin";
    public static final int DEC_MANAGEMENT_PLUGIN_INDEX = 9;
    /**
     * 工具->维护信息
     */
    public static final String DEC_MANAGEMENT_MAINTENANCE_ID = "decision-management-maintenance";
    public static final int DEC_MANAGEMENT_MAINTENANCE_INDEX = 5;
    //维护信息-集群信息
    public static final String DEC_MANAGEMENT_MAINTENANCE_CLUSTER_ID = "decision-management-maintenance-cluster";
    /**
     * Maintenance children have their own index series next to the top-level one, which is why
     * values repeat. Cluster's 1 equals directory's 1, and detect's 5 equals the maintenance index
     * 5.
     */
    public static final int DEC_MANAGEMENT_MAINTENANCE_CLUSTER_INDEX = 1;
    //维护信息-内存信息
    public static final String DEC_MANAGEMENT_MAINTENANCE_MEMORY_ID = "decision-management-maintenance-memory";
    public static final int DEC_MANAGEMENT_MAINTENANCE_MEMORY_INDEX = 4;
    //维护信息-备份信息
    public static final String DEC_MANAGEMENT_MAINTENANCE_BACKUP_ID = "decision-management-maintenance-backup";
    public static final int DEC_MANAGEMENT_MAINTENANCE_BACKUP_INDEX = 2;
    //维护信息-可用性检测
    public static final String DEC_MANAGEMENT_MAINTENANCE_DETECT_ID = "decision-management-maintenance-detect";
    public static final int DEC_MANAGEMENT_MAINTENANCE_DETECT_INDEX = 5;
    //维护信息-操作日志
    public static final String DEC_MANAGEMENT_MAINTENANCE_LOG_ID = "decision-management-maintenance-log";
    public static final int DEC_MANAGEMENT_MAINTENANCE_LOG_INDEX = 3;
    //云维护运营分析
    public static final String DEC_MANAGEMENT_MAINTENANCE_OPERATIONS_ID = "decision-management-maintenance-cloud-operations";
    /**
     * This id adds a cloud segment after the maintenance prefix, while the other children add a
     * single word to the maintenance id.
     */
    public static final int DEC_MANAGEMENT_MAINTENANCE_OPERATIONS_INDEX = 7;
    //维护信息-转移
    public static final String DEC_MANAGEMENT_MAINTENANCE_TRANSFERENCE_ID = "decision-management-maintenance-transference";
    public static final int DEC_MANAGEMENT_MAINTENANCE_TRANSFERENCE_INDEX = 8;

    /**
     * Security and template (below) continue the top-level series at 12 and 13, after mobile at
     * 11.
     */
    public static final String DEC_MANAGEMENT_SECURITY_ID = "decision-management-security";
    public static final int DEC_MANAGEMENT_SECURITY_INDEX = 12;

    /**
     * 模板权限
     */
    public static final String DEC_MANAGEMENT_TEMPLATE_ID = "decision-management-template";
    public static final int DEC_MANAGEMENT_TEMPLATE_INDEX = 13;

    /************************* 以数字或其他字符开头的均表示权限类型 ***********************/

    public static final int VIEW_AUTHORITY_TYPE = 1;
    /**
     * The view code above and the codes below equal the getTypeValue results of the AuthorityType
     * singletons: view 1, authorize 2, edit 3 and connection management 4. NoneAuthorityType's 0
     * has no constant here. Keep both sides equal when changing either.
     */
    public static final int AUTHORIZE_AUTHORITY_TYPE = 2;
    public static final int EDIT_AUTHORITY_TYPE = 3;
    public static final int CONNECTION_MANAGEMENT_AUTHORITY_TYPE = 4;


    /************************* 预置角色 onlyId ***********************/
    public static final String SUPER_USER_CUSTOM_ROLE = "super-user-custom-role";
    /**
     * Like SUPER_USER_CUSTOM_ROLE, this is a fixed onlyId for a preset role. It has no DEC_
     * prefix, so it does not name a permission node.
     */
    public static final String SERVER_DATA_SET = "server-data-set";
}
