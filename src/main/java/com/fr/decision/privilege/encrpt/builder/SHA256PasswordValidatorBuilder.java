/*
 * Builder the factory selects for encryption code -1. It ignores the class name argument and
 * returns a new SHA256PasswordValidator on each call.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.PasswordValidator;
import com.fr.decision.privilege.encrpt.SHA256PasswordValidator;

public class SHA256PasswordValidatorBuilder implements PasswordValidatorBuilder{


    @Override
    public int acceptType() {
        return -1;
    }

    @Override
    public PasswordValidator build(String className) {
        return new SHA256PasswordValidator();
    }
}
