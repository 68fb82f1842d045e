/*
 * Template authentication type with value 1, which leaves access to role privileges. Its check
 * turns off direct access and turns on the later authority check. Selecting it clears the stored
 * digital auth key, so the argument passed to setAuthTypeConfig is ignored.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RolePrivilegeTemplateAuthType extends TemplateAuthType {
    public static final RolePrivilegeTemplateAuthType TYPE = new RolePrivilegeTemplateAuthType();

    private static final long serialVersionUID = 5099385814837739442L;

    @Override
    protected int getTypeValue() {
        return 1;
    }

    @Override
    public void setAuthTypeConfig(String digitalAuthKey) {
        TemplateAuthConfig.getInstance().setDigitalAuthKey("");
    }

    @Override
    public TempAuthValidatorStatus templateAuth(TempAuthValidatorStatus validatorStatus, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return validatorStatus.directAccessTemp(false).needAuthorityCheck(true);
    }
}
