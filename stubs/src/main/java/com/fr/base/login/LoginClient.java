/*
 * Stand-in for the maker's forum sign-in client (com.fr.base.login.LoginClient): the forum can't be reached,
 * so there is no forum sign-in to synchronise (an empty script), and the forum's user codes are plain Base64.
 */
package com.fr.base.login;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class LoginClient {

    /**
     * The forum's script that signs the user in on its pages too; empty, as there is no forum.
     */
    public String ucSynLogin(int uid) {
        return "";
    }

    /**
     * Encodes (operation "ENCODE") or decodes (otherwise) a forum user code.
     */
    public String ucAuthEncode(String text, String operation) {
        if ("ENCODE".equals(operation)) {
            return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
        }
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
