/*
 * Fallback validator for template access. It reports the NONE product type, extracts an empty
 * template id, never asks for authentication and always grants role authority, so requests it
 * handles pass without a template check.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.decision.webservice.bean.template.TemplateProductType;
import com.fr.third.springframework.web.method.HandlerMethod;

import javax.servlet.http.HttpServletRequest;

public class DefaultTempAuthValidator extends TemplateAuthValidator {

    private static final long serialVersionUID = 4415482595038279794L;

    /**
     * This shared instance is what TemplateAuthValidator.fromInteger returns for any type value
     * that has no registered validator.
     */
    public static final DefaultTempAuthValidator KEY = new DefaultTempAuthValidator();

    @Override
    public int getTypeValue() {
        return TemplateProductType.NONE.toInteger();
    }

    @Override
    public String getTemplateId(HttpServletRequest request, HandlerMethod handlerMethod) {
        return "";
    }

    @Override
    public boolean detectTemplateNeedAuthenticate(HttpServletRequest request, String templateId) {
        return false;
    }

    @Override
    public boolean detectTemplateRoleAuthority(HttpServletRequest request, String userId, String templateId) {
        return true;
    }
}
