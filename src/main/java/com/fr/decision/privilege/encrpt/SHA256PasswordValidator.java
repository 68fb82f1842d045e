/*
 * Terminal validator: it returns SecurityToolbox.sha256 of the password alone and ignores the user
 * name.
 */
package com.fr.decision.privilege.encrpt;

import com.fr.security.SecurityToolbox;

public class SHA256PasswordValidator extends AbstractPasswordValidator {

    @Override
    public String encode(String originUserName, String originPassword) {
        return SecurityToolbox.sha256(originPassword);
    }
}
