/*
 * Keeps one Encryption setting per operation type in an object map, behind a lazily cached shared
 * instance. The map starts with a single entry for ManualOperationType.KEY that holds a default
 * Encryption. Callers read, replace, add or remove entries by operation type. initialize registers
 * a writer and a reader so that OperationType keys are turned into their integer form as text and
 * then back again.
 */
package com.fr.decision.config;

import com.fr.config.ConfigContext;
import com.fr.config.DefaultConfiguration;
import com.fr.config.holder.factory.Holders;
import com.fr.config.holder.impl.ObjectMapConf;
import com.fr.config.utils.ValueReader;
import com.fr.config.utils.ValueWriter;
import com.fr.decision.authority.base.constant.type.operation.ManualOperationType;
import com.fr.decision.authority.base.constant.type.operation.OperationType;

import java.util.LinkedHashMap;
import java.util.Map;

public class EncryptionConfig extends DefaultConfiguration {

    /**
     * LinkedHashMap keeps insertion order, so the manual entry comes first when the default map is
     * iterated.
     */
    private ObjectMapConf<Map<OperationType, Encryption>> encryptionMap =
            Holders.objMap((new LinkedHashMap<OperationType, Encryption>() {
                {
                    put(ManualOperationType.KEY, new Encryption());
                }
            }), OperationType.class, Encryption.class, true);
    private static volatile EncryptionConfig config = null;

    public static EncryptionConfig getInstance() {
        if (config == null) {
            config = ConfigContext.getConfigInstance(EncryptionConfig.class);
        }
        return config;
    }

    @Override
    public String getNameSpace() {
        return "EncryptionConfig";
    }

    public Map<OperationType, Encryption> getEncryptionMap() {
        return encryptionMap.get();
    }

    /**
     * Looks up the entry for one operation type and casts the holder's value to Encryption.
     */
    public Encryption getEncryption(OperationType operationType) {
        return (Encryption) encryptionMap.get(operationType);    }

    public void setEncryptionMap(Map<OperationType, Encryption> encryptionMap) {
        this.encryptionMap.set(encryptionMap);
    }

    public void removeEncryption(OperationType operationType) {
        this.encryptionMap.remove(operationType);
    }

    public void setEncryption(OperationType operationType, Encryption encryption) {
        this.encryptionMap.put(operationType, encryption);
    }

    /**
     * Example: a type whose toInteger() returns 3 is written as "3", and reading "3" calls
     * fromInteger(3); a non-numeric string makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    protected void initialize() {
        ValueWriter.registerWriter(OperationType.class, new ValueWriter<OperationType>() {
            @Override
            public String writeObject(OperationType object) {
                return String.valueOf(object.toInteger());
            }
        });
        ValueReader.registerReader(OperationType.class, new ValueReader<OperationType>() {
            @Override
            public OperationType covert(String value) {
                return OperationType.fromInteger(Integer.parseInt(value));
            }
        });
    }
}
