/*
 * Reports one user platform type as an int code, together with a registered-account total and an
 * available total, both longs.
 */
package com.fr.decision.webservice.bean.user;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.decision.webservice.impl.user.type.UserProductType;

public class UserPlatformBean extends BaseBean {
    //账号平台实体类（字段包括账号平台类型、注册账号总数）
    private static final long serialVersionUID = -2202381944749386867L;
    private int userType;
    private long registerTotal;
    private long availableTotal;

    public UserPlatformBean() {
    }

    /**
     * Reads the code through userProductType.getTypeValue, so a null argument throws
     * NullPointerException. availableTotal stays 0 and is set only by setAvailableTotal.
     */
    public UserPlatformBean(long registerTotal, UserProductType userProductType) {
        this.registerTotal = registerTotal;
        this.userType = userProductType.getTypeValue();
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public long getRegisterTotal() {
        return registerTotal;
    }

    public void setRegisterTotal(long registerTotal) {
        this.registerTotal = registerTotal;
    }

    public long getAvailableTotal() {
        return availableTotal;
    }

    public void setAvailableTotal(long availableTotal) {
        this.availableTotal = availableTotal;
    }
}
