/*
 * Singleton permission type with code 3, equal to EDIT_AUTHORITY_TYPE, and locale key
 * Dec-Basic_Edit. The private constructor keeps TYPE the only instance created in code.
 */
package com.fr.decision.authority.base.constant.type.authority;

public class EditAuthorityType extends AuthorityType {

    public static final EditAuthorityType TYPE = new EditAuthorityType();

    private static final long serialVersionUID = -5425223686619068567L;

    private EditAuthorityType() {
        super();
    }

    @Override
    protected int getTypeValue() {
        return 3;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Edit";
    }

}
