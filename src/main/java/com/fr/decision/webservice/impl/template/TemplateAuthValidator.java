/*
 * Base class for template validators. Each validator names a type value and answers three
 * questions about a request: which template it targets, whether that template needs
 * authentication, and whether a user may access it. Validators are kept in a static map keyed by
 * type value, and fromInteger returns DefaultTempAuthValidator for any value not found.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.stable.db.constant.IntegerType;
import com.fr.third.springframework.web.method.HandlerMethod;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public abstract class TemplateAuthValidator implements IntegerType {
    private static final long serialVersionUID = 6513072753461688441L;

    // 已注册的校验器,key是校验器的类型值,value是校验器
    private static Map<Integer, TemplateAuthValidator> templateAuthValidatorMap =
            new HashMap<Integer, TemplateAuthValidator>();

    public abstract int getTypeValue();

    /**
     * 获取模板id
     */
    public abstract String getTemplateId(HttpServletRequest request, HandlerMethod handlerMethod);

    /**
     * 是否需要认证
     */
    public abstract boolean detectTemplateNeedAuthenticate(HttpServletRequest request, String templateId);

    /**
     * 是否有权限访问模板
     */
    public abstract boolean detectTemplateRoleAuthority(HttpServletRequest request, String userId, String templateId);

    public int toInteger() {
        return this.getTypeValue();
    }

    public static TemplateAuthValidator fromInteger(int integerValue) {
        TemplateAuthValidator validator = templateAuthValidatorMap.get(integerValue);
        return validator != null ? validator : DefaultTempAuthValidator.KEY;
    }

    public static void registerTemplateAuthValidator(TemplateAuthValidator validator) throws IllegalArgumentException {
        if (validator != null) {
            // Unlike TemplateAuthType registration, a validator whose type value is already
            // present replaces the earlier one without any log. A null validator is ignored.
            templateAuthValidatorMap.put(validator.getTypeValue(), validator);
        }
    }

}
