/*
 * Builder the factory selects for encryption code 0. It ignores the class name argument and
 * returns a new NoPasswordValidator on each call.
 */
package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.NoPasswordValidator;
import com.fr.decision.privilege.encrpt.PasswordValidator;

public class NoPasswordValidatorBuilder implements PasswordValidatorBuilder{

    @Override
    public int acceptType() {
        return 0;
    }

    @Override
    public PasswordValidator build(String className) {
        return new NoPasswordValidator();
    }
}
