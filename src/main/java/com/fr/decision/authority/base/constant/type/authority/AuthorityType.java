/*
 * Extensible permission type whose subclasses are singletons identified by an int code, with a
 * static registry that maps codes to instances. A type has to be added through
 * registerAuthorityType before fromInteger can resolve it, and unregistered codes resolve to
 * NoneAuthorityType.TYPE. toInteger exposes the subclass code for storage, and reset empties the
 * registry so types can be registered again.
 */
package com.fr.decision.authority.base.constant.type.authority;

import com.fr.module.tool.ActivatorToolBox;
import com.fr.stable.db.constant.IntegerType;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class AuthorityType implements IntegerType {
    private static final long serialVersionUID = 3764115445340097591L;

    private static Map<Integer, AuthorityType> typeMap = ActivatorToolBox.sandbox(new HashMap<Integer, AuthorityType>());

    @Override
    public int toInteger() {
        return getTypeValue();
    }

    protected abstract int getTypeValue();

    public abstract String authorityTypeLocaleKey();

    public static AuthorityType fromInteger(int value) {
        AuthorityType authorityType = typeMap.get(value);
        return authorityType != null ? authorityType : NoneAuthorityType.TYPE;
    }

    public static void registerAuthorityType(AuthorityType authorityType) throws IllegalArgumentException {
        if (authorityType == null) {
            throw new IllegalArgumentException("authorityType should not be null");
        }
        int value = authorityType.getTypeValue();
        // Duplicate codes are rejected even when the same instance is registered twice, so
        // registering again without calling reset first throws.
        if (typeMap.containsKey(value)) {
            throw new IllegalArgumentException("authorityType with type value " + value + " is already exists");
        }
        typeMap.put(value, authorityType);
    }

    public static Set<AuthorityType> getAllTypes() {
        return new HashSet<AuthorityType>(typeMap.values());
    }

    public static void reset() {
        typeMap.clear();
    }

}
