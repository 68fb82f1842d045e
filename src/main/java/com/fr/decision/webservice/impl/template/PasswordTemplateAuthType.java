/*
 * Default template authentication type, with value 0. TemplateAuthType.parse also returns it for
 * any value that is not registered. Selecting it clears the digital auth key and ignores the
 * argument. Its check turns off both direct access and the role check.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PasswordTemplateAuthType extends TemplateAuthType {

    private static final long serialVersionUID = 5211227338986303285L;

    public static final PasswordTemplateAuthType TYPE = new PasswordTemplateAuthType();

    @Override
    protected int getTypeValue() {
        return 0;
    }

    @Override
    public void setAuthTypeConfig(String digitalAuthKey) {
        TemplateAuthConfig.getInstance().setDigitalAuthKey("");
    }

    @Override
    public TempAuthValidatorStatus templateAuth(TempAuthValidatorStatus validatorStatus, HttpServletRequest request, HttpServletResponse response) throws Exception {
        return validatorStatus.directAccessTemp(false).needAuthorityCheck(false);
    }
}
