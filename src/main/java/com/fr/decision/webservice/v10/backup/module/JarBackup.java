/*
 * Backs up and restores the "lib" folder as a file-only module with no database dump. It can also
 * replace a single file by downloading it over HTTP GET and writing the response body to the given
 * resource path. Rollback reads the node by id and copies savePath/backupName/lib back over lib,
 * overwriting matching files.
 */
package com.fr.decision.webservice.v10.backup.module;

import com.fr.decision.system.SystemContext;
import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.general.http.HttpToolbox;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.stable.StableUtils;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;

import java.io.InputStream;

/**
 * jar包备份、恢复服务类
 */
public class JarBackup extends BaseModuleBackup {

    public static final String MODULE_NAME = "jar";

    public JarBackup() {
        super(MODULE_NAME);
    }

    @Override
    public void autoBackup() throws Exception {
        // With the emptiness check on, an empty or missing lib folder makes this throw
        // NoFileToBackupException.
        autoBackupDir("lib");
    }

    @Override
    public void manualBackup(String backupName) throws Exception {
        manualBackupDir("lib", backupName);
    }

    @Override
    public String getModuleName() {
        return MODULE_NAME;
    }

    public void rollback(String id) throws Exception {
        BackupNodeBean node = SystemContext.getInstance().getBackupNodeController().getById(id);
        // An unknown id fails here, before any file is touched.
        if (node == null) {
            throw new Exception("Non-existent backup node: " + id);
        }
        String srcDir = StableUtils.pathJoin(new String[]{node.getSavePath(),
                node.getBackupName(),
                "lib"});
        rollbackModule("lib", srcDir, node);

    }

    @Override
    public String getModuleNameInter() {
        return "Dec-Platform_Jar";
    }

    /**
     * Writes the body whatever the HTTP status code is. The response is closed in the finally
     * block, so it is released even when the write throws.
     */
    @Override
    public void updateResource(String file, String fileUrl) throws Exception{
        CloseableHttpClient httpClient = null;
        CloseableHttpResponse httpResponse = null;
        try {
            HttpGet httpGet = new HttpGet(fileUrl);
            httpClient = HttpToolbox.getHttpClient(fileUrl);
            httpResponse = httpClient.execute(httpGet);
            InputStream in = httpResponse.getEntity().getContent();
            ResourceIOUtils.write(file, in);
        } finally {
            if (httpResponse != null) {
                httpResponse.close();
            }
        }
    }

}
