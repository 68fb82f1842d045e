/*
 * Starts the platform in a temporary workspace, asks the validator factory for validators by
 * encryption kind and custom class name, and compares each encoding with a hex digest computed
 * here. The assertions fix these outcomes: kind 0, kind -1, an unknown kind and an unloadable
 * class each give the plain SHA-256 of the password. Kind 2 gives SHA-256 over the MD5 hex, and
 * kind 1 with a loadable class hashes that class's output. The MD5 validator then feeds the
 * passport check, and last the manual-user encryption is switched to kind 2 in a configuration
 * transaction and read back.
 */
package com.fr.decision.privilege.encrpt;

import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authorize.impl.DefaultPassport;
import com.fr.decision.config.Encryption;
import com.fr.decision.config.EncryptionConfig;
import com.fr.startup.Launcher;
import com.fr.transaction.Configurations;
import com.fr.transaction.WorkerAdaptor;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The password validators the encryption setting chooses: each encodes a password, and the encoding checks it.
 */
class PasswordValidatorTest {

    /**
     * Started once before the test and stopped after it.
     */
    private static Launcher launcher;

    /**
     * A custom encryption as a plugin gives one: the password reversed.
     */
    public static class ReverseValidator extends AbstractPasswordValidator {
        @Override
        public String encode(String originUserName, String originPassword) {
            // For "secret" this returns "terces", which the factory then hashes, as the kind-1
            // assertion expects.
            return new StringBuilder(originPassword).reverse().toString();
        }
    }

    @BeforeAll
    static void start() throws Exception {
        launcher = Launcher.start(0, Files.createTempDirectory("password-test").toString());
    }

    @AfterAll
    static void stop() throws Exception {
        launcher.stop();
    }

    @Test
    void eachKindEncodesAndChecksAPassword() throws Exception {
        PasswordValidatorFactory factory = PasswordValidatorFactory.getInstance();
        Encryption manual = EncryptionConfig.getInstance().getEncryption(ManualOperationType.KEY);
        // The test relies on the manual kind starting at 0; the update at the end changes it, so
        // this holds only on a fresh workspace.
        assertEquals(0, manual.getEncryption());
        // no encryption of its own: the platform's default (SHA-256) only
        assertEquals(digest("SHA-256", "secret"), factory.getPasswordValidator(manual.getEncryption(), manual.getCustomEncrypt()).encode("u", "secret"));
        // A negative kind with no class name gives the same digest as kind 0.
        assertEquals(digest("SHA-256", "secret"), factory.getPasswordValidator(-1, null).encode("u", "secret"));
        PasswordValidator md5 = factory.getPasswordValidator(2, null);
        // Kind 2 hashes twice: first the MD5 of the password as lowercase hex, then SHA-256 of
        // that hex text, so the result is still 64 hex characters.
        assertEquals(digest("SHA-256", digest("MD5", "secret")), md5.encode("u", "secret"));
        // Kind 1 loads the class by name; the reverse validator turns the password around and the
        // default digest is applied on top.
        assertEquals(digest("SHA-256", "terces"), factory.getPasswordValidator(1, ReverseValidator.class.getName()).encode("u", "secret"));
        // a custom class that cannot be loaded, or an unknown kind: the default only
        assertEquals(digest("SHA-256", "secret"), factory.getPasswordValidator(1, "no.such.Validator").encode("u", "secret"));
        assertEquals(digest("SHA-256", "secret"), factory.getPasswordValidator(7, null).encode("u", "secret"));

        // The user name plays no part in these encodings, so this stored value can be recomputed
        // for the comparison below.
        String saved = md5.encode("u", "secret");
        DefaultPassport passport = new DefaultPassport();
        // checkTicket compares the stored encoding with a fresh one: the same password matches and
        // a change of case does not.
        assertTrue(passport.checkTicket("u", "secret", saved, md5.encode("u", "secret")));
        assertFalse(passport.checkTicket("u", "Secret", saved, md5.encode("u", "Secret")));

        // MD5 chosen for manually added users is the encryption read back
        assertTrue(Configurations.update(new WorkerAdaptor(EncryptionConfig.class) {
            @Override
            public void run() {
                // The update's boolean result is asserted true, so a refused write fails the test
                // here rather than at the read-back.
                Encryption encryption = new Encryption();
                encryption.setEncryption(2);
                EncryptionConfig.getInstance().setEncryption(ManualOperationType.KEY, encryption);
            }
        }));
        manual = EncryptionConfig.getInstance().getEncryption(ManualOperationType.KEY);
        // The validator built from the stored setting must reproduce the earlier kind-2 encoding
        // exactly.
        assertEquals(saved, factory.getPasswordValidator(manual.getEncryption(), manual.getCustomEncrypt()).encode("u", "secret"));
    }

    /**
     * Returns lowercase hex of the UTF-8 bytes, two characters per byte; "b & 0xff" widens each
     * byte to 0–255, so 0x0a prints as 0a and 0xf0 as f0.
     */
    private static String digest(String algorithm, String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
