/*
 * Authenticates template access with a signed token. The token from the validator status is
 * checked against the configured digital auth key, and its subject must equal the requested
 * template id. On success the status allows direct access and skips the role check. On failure a
 * brief no-privilege page is written to the response and the status is marked invalid. The type is
 * registered under value 2, and selecting it stores the given key in the shared template auth
 * config.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.decision.config.TemplateAuthConfig;
import com.fr.decision.webservice.exception.ExceptionDetailInfo;
import com.fr.decision.webservice.exception.ExceptionHtmlType;
import com.fr.decision.webservice.exception.ExceptionResultHandler;
import com.fr.decision.webservice.exception.general.NoPrivilegeException;
import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.general.ComparatorUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.security.JwtUtils;
import com.fr.stable.StringUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DigitalSignTemplateAuthType extends TemplateAuthType {
    public static final DigitalSignTemplateAuthType TYPE = new DigitalSignTemplateAuthType();

    private static final long serialVersionUID = 2279490396649297409L;

    @Override
    protected int getTypeValue() {
        return 2;
    }

    @Override
    public void setAuthTypeConfig(String key) {
        // Stores the key that digitalAuthDetect later reads to verify tokens. The password and
        // role types clear this key instead.
        TemplateAuthConfig.getInstance().setDigitalAuthKey(key);
    }

    @Override
    public TempAuthValidatorStatus templateAuth(TempAuthValidatorStatus validatorStatus, HttpServletRequest request, HttpServletResponse response) throws Exception {
        String authenticateTemplateId = validatorStatus.getTemplateId();
        String digitalSignature = validatorStatus.getDigitalSignature();
        boolean isAuth = digitalAuthDetect(authenticateTemplateId, digitalSignature);
        if (isAuth) {
            return validatorStatus.directAccessTemp(true).needAuthorityCheck(false);
        } else {
            ExceptionResultHandler.exceptionResult(request, response, new NoPrivilegeException(), new ExceptionDetailInfo(
                    InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Error_Tip"),
                    InterProviderFactory.getProvider().getLocText("Fine-Dec_No_Privilege_Access_Page"),
                    InterProviderFactory.getProvider().getLocText("Fine-Dec_Default_Solution"),
                    ExceptionHtmlType.BRIEF_HTML));
            return validatorStatus.statusValid(false);
        }

    }

    private boolean digitalAuthDetect(String templateId, String digitalSignature) {
        // If either the template id or the signature is empty, the check fails at once and the key
        // is never read.
        if (!StringUtils.isEmpty(templateId) && !StringUtils.isEmpty(digitalSignature)) {
            String key = TemplateAuthConfig.getInstance().getDigitalAuthKey();
            try {
                // A false result from checkJWTExpired rejects the token before its subject is
                // parsed. An exception thrown while checking is logged and also counts as a
                // rejection.
                if (!JwtUtils.checkJWTExpired(digitalSignature, key)) {
                    return false;
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
                return false;
            }
            // The token's subject must name the requested template. For example, a token with
            // subject t1 passes only for template id t1 and fails for t2.
            String parseTemplateId = JwtUtils.parseJWT(digitalSignature, key).getSubject();
            return ComparatorUtils.equals(templateId, parseTemplateId);
        } else {
            return false;
        }
    }
}
