/*
 * Singleton permission type with code 4, equal to CONNECTION_MANAGEMENT_AUTHORITY_TYPE, and locale
 * key Dec-Basic_Connection_Management. AuthorityType.fromInteger(4) returns it only after it is
 * registered.
 */
package com.fr.decision.authority.base.constant.type.authority;

public class ConnectionManagementAuthorityType extends AuthorityType {

    public static final ConnectionManagementAuthorityType TYPE = new ConnectionManagementAuthorityType();

    private static final long serialVersionUID = 2577447676988770231L;

    private ConnectionManagementAuthorityType() {
        super();
    }

    @Override
    protected int getTypeValue() {
        return 4;
    }

    @Override
    public String authorityTypeLocaleKey() {
        return "Dec-Basic_Connection_Management";
    }

}
