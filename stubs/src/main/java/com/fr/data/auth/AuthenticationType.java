/* Stand-in for the maker's data connection API (com.fr.data.auth): how a data connection signs in to its database. */
package com.fr.data.auth;

public enum AuthenticationType {
    NORMAL,
    KERBEROS
}
