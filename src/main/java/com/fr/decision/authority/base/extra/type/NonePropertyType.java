/*
 * Fallback extra-property type with value 0, used for null on write and for unknown values on
 * read.
 */
package com.fr.decision.authority.base.extra.type;

/**
 * 无
 */
public class NonePropertyType extends ExtraPropertyType {

    public static final NonePropertyType TYPE = new NonePropertyType();

    private NonePropertyType() {
    }

    @Override
    protected int getTypeValue() {
        return 0;
    }
}
