/*
 * Base class for template authentication types, kept in a static registry keyed by each type's
 * integer value. Types are added with registerTemplateAuthType and looked up with parse. Parse
 * falls back to the password type for any value not found. reset empties the registry, so each
 * type must be registered again before parse can find it.
 */
package com.fr.decision.webservice.impl.template;

import com.fr.decision.webservice.v10.template.TempAuthValidatorStatus;
import com.fr.log.FineLoggerFactory;
import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class TemplateAuthType implements IntegerType {

    private static Map<Integer, TemplateAuthType> typeMap
            = ActivatorToolBox.sandbox(new HashMap<Integer, TemplateAuthType>());

    protected abstract int getTypeValue();

    public abstract void setAuthTypeConfig(String digitalAuthKey);

    public abstract TempAuthValidatorStatus templateAuth(TempAuthValidatorStatus validatorStatus,
                                                         HttpServletRequest request, HttpServletResponse response) throws Exception;

    public int toInteger() {
        return this.getTypeValue();
    }

    public static TemplateAuthType parse(int typeValue) {
        TemplateAuthType parseType = typeMap.get(typeValue);
        return parseType != null ? parseType : PasswordTemplateAuthType.TYPE;
    }

    public static void registerTemplateAuthType(TemplateAuthType templateAuthType) {
        if (templateAuthType == null) {
            FineLoggerFactory.getLogger().error("cannot register because TemplateAuthType is null.");
            return;
        }
        int authTypeValue = templateAuthType.getTypeValue();
        // The first type registered for a value wins. A later type with the same value is logged
        // and dropped. For example, registering a second type with value 2 leaves the first one in
        // place.
        if (!typeMap.containsKey(authTypeValue)) {
            typeMap.put(authTypeValue, templateAuthType);
        } else {
            FineLoggerFactory.getLogger().error("already exist the registering TemplateAuthType.");
        }
    }

    public static void reset() {
        typeMap.clear();
    }
}
