/*
 * Stores one operation's encryption settings, an integer mode defaulting to 0 and a custom string
 * defaulting to empty, as config holders read and written through plain accessors.
 */
package com.fr.decision.config;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.config.utils.UniqueKey;

/**
 * 加密设置
 *
 */
public class Encryption extends UniqueKey {

    /**
     * Unlike the namespaced configs, these holders are created without a key name.
     */
    private Conf<Integer> encryption = Holders.simple(0);
    private Conf<String> customEncrypt = Holders.simple("");

    public int getEncryption() {
        return encryption.get();
    }

    public void setEncryption(int encryption) {
        this.encryption.set(encryption);
    }

    public String getCustomEncrypt() {
        return customEncrypt.get();
    }

    public void setCustomEncrypt(String customEncrypt) {
        this.customEncrypt.set(customEncrypt);
    }
}
