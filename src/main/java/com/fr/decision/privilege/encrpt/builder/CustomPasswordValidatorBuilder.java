/*
 * Builder for accept type 1 that wraps a validator loaded by class name in
 * CustomPasswordValidator, falling back to CustomPasswordValidator's no-argument form when the
 * name is blank or loading fails.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.CustomPasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;

public class CustomPasswordValidatorBuilder implements PasswordValidatorBuilder {

    @Override
    public int acceptType() {
        return 1;
    }

    /**
     * @param className 自定义加密类 (实现 PasswordValidator) 的类名; 无法加载时只用默认加密
     */
    @Override
    public PasswordValidator build(String className) {
        if (StringUtils.isNotBlank(className)) {
            try {
                // The name is trimmed first; a missing class, no usable no-argument constructor,
                // or a class that is not a PasswordValidator (ClassCastException) is logged and
                // falls through to the default.
                Class<?> clazz = Class.forName(className.trim());
                return new CustomPasswordValidator((PasswordValidator) clazz.newInstance());
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error("Custom password validator " + className + " unavailable: " + e.getMessage(), e);
            }
        }
        return new CustomPasswordValidator();
    }
}
