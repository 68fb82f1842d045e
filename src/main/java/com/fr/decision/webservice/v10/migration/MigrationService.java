/*
 * Wraps MigrationContext in a lazily created singleton for checking, editing and transferring the
 * database configuration, and reporting progress on the transfer. It also handles the password
 * field in both directions. getFineDBConfig replaces any non-empty stored password with a mask.
 * Incoming configs pass through getFineDBPassword before being tested or saved. A value that
 * WebServiceUtils.isDefaultPassword accepts keeps the currently stored password, and any other
 * value is Base64-decoded.
 */
package com.fr.decision.webservice.v10.migration;

import com.fr.decision.migration.MigrationContext;
import com.fr.decision.webservice.bean.migration.DBConfigBean;
import com.fr.decision.webservice.bean.migration.MigrationStatusBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.stable.StringUtils;

public class MigrationService {
    private static MigrationService instance;

    public static MigrationService getInstance() {
        // The first check skips locking once the instance exists. The second check, under the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (MigrationService.class) {
                if (instance == null) {
                    instance = new MigrationService();
                }
            }
        }
        return instance;
    }

    private MigrationService() {
    }

    public String[] getDialectClassList() {
        return MigrationContext.getInstance().getDialectClassList();
    }

    public void testDBConnection(DBConfigBean config) throws Exception {
        // The bean may hold the mask or Base64 text. The real password must be put back into the
        // bean before the connection test.
        config.setPassword(getFineDBPassword(config));
        MigrationContext.getInstance().testDBConnection(config);
    }

    public void updateFineDBConfig(DBConfigBean config) throws Exception {
        // This resolves the password the same way testDBConnection does, so saving a form with an
        // unchanged password keeps the stored one.
        config.setPassword(getFineDBPassword(config));
        MigrationContext.getInstance().updateFineDBConfig(config);
    }

    public DBConfigBean getFineDBConfig() throws Exception {
        DBConfigBean config = MigrationContext.getInstance().getFineDBConfig();
        // Only a non-empty password is masked. An empty one is returned unchanged.
        if (StringUtils.isNotEmpty(config.getPassword())) {
            config.setPassword("********");
        }
        return config;
    }

    public void startTransfer(String operatorId) throws Exception{
        MigrationContext.getInstance().startTransfer(operatorId);
    }

    /**
     * The order of checks decides the code. 2 with progress while a transfer runs, even if an
     * earlier exception is recorded. Then 1 with the exception message. Then 3 if a transfer has
     * already happened. Otherwise 0.
     */
    public MigrationStatusBean getStatus() {
        MigrationContext context = MigrationContext.getInstance();
        boolean isTransfer = context.isTransferring();
        if (isTransfer) {
            return new MigrationStatusBean(2, null, context.getProgress());
        }
        Exception exception = context.getException();
        if (exception != null) {
            return new MigrationStatusBean(1, exception.getMessage(), 0);
        }
        if (context.isAlreadyTransferred()) {
            return new MigrationStatusBean(3, null, 0);
        }
        return new MigrationStatusBean(0, null, 0);
    }

    public boolean checkDataExist() {
        return MigrationContext.getInstance().checkDataExist();
    }

    private String getFineDBPassword(DBConfigBean config) throws Exception{
        // When isDefaultPassword accepts the incoming value, the stored config is read again and
        // its password reused. That store read can throw, and the exception passes up to the
        // caller.
        if (WebServiceUtils.isDefaultPassword(config.getPassword())) {
            DBConfigBean oldConfig = MigrationContext.getInstance().getFineDBConfig();
            return oldConfig.getPassword();
        } else {
            return WebServiceUtils.getBase64DecodeStr(config.getPassword());
        }
    }
}
