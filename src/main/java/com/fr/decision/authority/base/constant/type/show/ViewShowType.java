/*
 * Singleton show type with value 2 and name "view"; ShowType.fromInteger resolves 2 to it only
 * after registration.
 */
package com.fr.decision.authority.base.constant.type.show;

public class ViewShowType extends ShowType {
    public static final ViewShowType TYPE = new ViewShowType();

    private static final long serialVersionUID = -6167085107609981588L;

    private ViewShowType() {}

    @Override
    protected int getTypeValue() {
        return 2;
    }

    @Override
    public String getTypeName() {
        return "view";
    }
}
