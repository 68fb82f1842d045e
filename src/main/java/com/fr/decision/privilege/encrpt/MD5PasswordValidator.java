/*
 * MD5-hashes the password with CodeUtils, then runs that digest through the factory's default
 * validator; the user name is only forwarded.
 */
package com.fr.decision.privilege.encrpt;

import com.fr.stable.CodeUtils;

public class MD5PasswordValidator extends AbstractPasswordValidator {

    @Override
    public String encode(String originUserName, String originPassword) {
        return PasswordValidatorFactory.getInstance()
                .getDefaultValidator()
                .encode(originUserName, CodeUtils.md5Encode(originPassword, "", "MD5"));
    }
}
