/*
 * Carries one authority holder in transferred data by its name and its name path, plus a validity
 * flag and a local id that are filled in separately. The two-argument constructor sets only name
 * and path, so the flag stays false and the id null until their setters run.
 */
package com.fr.decision.webservice.bean.data.transfer;

import com.fr.decision.webservice.bean.BaseBean;

/**
 * 数据传输中权限的载体(部门/岗位、角色或用户): 名称及从根起的全名，导入时校验全名在本平台是否存在
 */
public class TransferEntityAuthorityCarrierBean extends BaseBean {
    private static final long serialVersionUID = -1843735418612553721L;

    private String name;

    /** 从根起的全名 */
    private String[] fullName;

    /** 全名在本平台是否存在 */
    private boolean fullNameValid;

    /** 本平台中对应的id */
    private String id;

    public TransferEntityAuthorityCarrierBean() {
    }

    public TransferEntityAuthorityCarrierBean(String name, String[] fullName) {
        this.name = name;
        // The array reference is stored as given and not copied, so later changes to the caller's
        // array show through this bean.
        this.fullName = fullName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String[] getFullName() {
        return fullName;
    }

    public void setFullName(String[] fullName) {
        this.fullName = fullName;
    }

    public boolean isFullNameValid() {
        return fullNameValid;
    }

    public void setFullNameValid(boolean fullNameValid) {
        this.fullNameValid = fullNameValid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
