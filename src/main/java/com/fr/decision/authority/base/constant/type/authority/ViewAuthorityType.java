/*
 * Singleton permission type with code 1, equal to VIEW_AUTHORITY_TYPE, and locale key
 * Dec-Basic_View. AuthorityType.fromInteger(1) returns it once it is registered.
 */
package com.fr.decision.authority.base.constant.type.authority;

public class ViewAuthorityType extends AuthorityType {

    public static final ViewAuthorityType TYPE = new ViewAuthorityType();

    private static final long serialVersionUID = 2710964569868894127L;

    private ViewAuthorityType() {
        super();
    }

    @Override
    protected int getTypeValue() {
        return 1;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_View";
    }

}
