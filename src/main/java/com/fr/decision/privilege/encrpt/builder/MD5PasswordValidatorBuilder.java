/*
 * Builder the factory selects for encryption code 2. It ignores the class name argument and
 * returns a new MD5PasswordValidator on each call.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.MD5PasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidator;

public class MD5PasswordValidatorBuilder implements PasswordValidatorBuilder{


    @Override
    public int acceptType() {
        return 2;
    }

    @Override
    public PasswordValidator build(String className) {
        return new MD5PasswordValidator();
    }
}
