/*
 * Mutable result of a template permission check. It records whether the check passed, whether the
 * template may be opened directly, and whether role permissions must still be checked, along with
 * the validator, template ID and digital signature involved. The three boolean setters return this
 * so they can be chained, while the other setters return nothing.
 */
package com.fr.decision.webservice.v10.template;

import com.fr.decision.webservice.impl.template.TemplateAuthValidator;

/**
 * 模板权限校验的状态：校验是否通过、是否直接放行访问、是否还需校验角色权限
 */
public class TempAuthValidatorStatus {

    /**
     * Starts as true, so a new status counts as passing until statusValid(false) is called; the
     * other two flags start false.
     */
    private boolean statusValid = true;
    private boolean directAccessTemp;
    private boolean needRoleAuthorityCheck;
    private TemplateAuthValidator tempAuthValidator;
    private String templateId;
    private String digitalSignature;

    public TempAuthValidatorStatus statusValid(boolean statusValid) {
        this.statusValid = statusValid;
        return this;
    }

    public TempAuthValidatorStatus directAccessTemp(boolean directAccessTemp) {
        this.directAccessTemp = directAccessTemp;
        return this;
    }

    /**
     * Sets needRoleAuthorityCheck despite the shorter method name.
     */
    public TempAuthValidatorStatus needAuthorityCheck(boolean needRoleAuthorityCheck) {
        this.needRoleAuthorityCheck = needRoleAuthorityCheck;
        return this;
    }

    public boolean isStatusValid() {
        return statusValid;
    }

    public boolean isDirectAccessTemp() {
        return directAccessTemp;
    }

    public boolean isNeedRoleAuthorityCheck() {
        return needRoleAuthorityCheck;
    }

    public TemplateAuthValidator getTempAuthValidator() {
        return tempAuthValidator;
    }

    public void setTempAuthValidator(TemplateAuthValidator tempAuthValidator) {
        this.tempAuthValidator = tempAuthValidator;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getDigitalSignature() {
        return digitalSignature;
    }

    public void setDigitalSignature(String digitalSignature) {
        this.digitalSignature = digitalSignature;
    }
}
