package com.fr.decision.privilege.encrpt.builder;

import com.fr.decision.privilege.encrpt.PasswordValidator;

/**
 * Maps a stored integer encryption type to a validator. The factory relies on acceptType being
 * unique among registered builders.
 */
public interface PasswordValidatorBuilder {

    //-1 for sha256, 0 for no encrypt, 2 for md5
    int acceptType();

    /**
     * className is only meaningful for builders that load a custom validator.
     */
    PasswordValidator build(String className);
}
