/*
 * Singleton permission type with code 2, equal to AUTHORIZE_AUTHORITY_TYPE, and locale key
 * Dec-Basic_Authorized. The private constructor keeps TYPE the only instance created in code.
 */
package com.fr.decision.authority.base.constant.type.authority;

public class AuthorizeAuthorityType extends AuthorityType {

    public static final AuthorizeAuthorityType TYPE = new AuthorizeAuthorityType();

    private static final long serialVersionUID = -7611527741935754032L;

    private AuthorizeAuthorityType() {
        super();
    }

    @Override
    protected int getTypeValue() {
        return 2;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Authorized";
    }

}
