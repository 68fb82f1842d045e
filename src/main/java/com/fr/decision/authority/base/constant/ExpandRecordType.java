/*
 * Int codes for expand record kinds, from NONE 0 to FILE_TYPE 6. isInternalType counts any code
 * below 100 as internal, so every code here counts, and so does any negative value.
 */
package com.fr.decision.authority.base.constant;

public class ExpandRecordType {
    /**
     * 无
     */
     public static final int NONE = 0;
    /**
     * 目录
     */
    public static final int DIRECTORY_TYPE = 3;
    /**
     * 普通模板信息
     */
    public static final int REPORTLET_TYPE = 4;
    /**
     * 链接信息
     */
    public static final int LINK_TYPE = 5;
    /**
     * 根权限
     */
    public static final int MANAGEMENT_TYPE = 1;
    /**
     * 首页
     */
    public static final int HOMEPAGE_TYPE = 2;
    /**
     * 文件
     */
    public static final int FILE_TYPE = 6;

    public static boolean isInternalType(int type) {
        return type < 100;
    }
}
