/*
 * Single-instance extra-property type for users with value 1; fromInteger(1) finds it only after
 * it is registered.
 */
package com.fr.decision.authority.base.extra.type;

/**
 * 用户的额外属性
 */
public class UserPropertyType extends ExtraPropertyType {

    public static final UserPropertyType TYPE = new UserPropertyType();

    private UserPropertyType() {
    }

    @Override
    protected int getTypeValue() {
        return 1;
    }
}
