/*
 * Singleton show type with value 3 and name "form"; ShowType.fromInteger returns it only once it
 * has been registered.
 */
package com.fr.decision.authority.base.constant.type.show;

public class FormShowType extends ShowType {
    private static final long serialVersionUID = 8956530137203475121L;

    public static final FormShowType TYPE = new FormShowType();

    private FormShowType() {}

    @Override
    protected int getTypeValue() {
        return 3;
    }

    @Override
    public String getTypeName() {
        return "form";
    }
}
