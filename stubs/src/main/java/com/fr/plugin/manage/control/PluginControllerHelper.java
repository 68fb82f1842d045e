/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): installs and updates plugins from the plugin store.
 * The package comes from the store's download address (the CloudCenter kind "shop.plugin.download", given
 * ?id=&version=); the store answers 402 for a plugin that is not paid for.
 */
package com.fr.plugin.manage.control;

import com.fr.general.CloudCenter;
import com.fr.general.http.HttpToolbox;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.manage.PluginManager;
import com.fr.third.org.apache.http.HttpStatus;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PluginControllerHelper {

    public static final String DOWNLOAD_KIND = "shop.plugin.download";

    private static final int PAYMENT_REQUIRED = 402;

    public static void installOnline(PluginMarker marker, PluginTaskCallback callback) {
        File zip = null;
        try {
            zip = download(marker);
            PluginManager.getController().install(zip, callback);
        } catch (Failure e) {
            callback.done(PluginTaskResult.fail(e.errorCode, marker));
        } finally {
            delete(zip);
        }
    }

    public static void updateOnline(PluginMarker from, PluginMarker to, PluginTaskCallback callback) {
        if (PluginManager.getContext(from) == null) {
            callback.done(PluginTaskResult.fail(PluginErrorCode.NotInstalled, from));
            return;
        }
        File zip = null;
        try {
            zip = download(to);
            PluginManager.getController().update(zip, callback);
        } catch (Failure e) {
            callback.done(PluginTaskResult.fail(e.errorCode, to));
        } finally {
            delete(zip);
        }
    }

    private static File download(PluginMarker marker) throws Failure {
        String base = CloudCenter.getInstance().acquireUrlByKind(DOWNLOAD_KIND);
        if (base == null) {
            throw new Failure(PluginErrorCode.DownloadFailed);
        }
        String url = HttpToolbox.appendQuery(HttpToolbox.appendQuery(base, "id", marker.getPluginID()), "version", marker.getVersion());
        try {
            CloseableHttpClient client = HttpToolbox.getHttpClient(url);
            try {
                CloseableHttpResponse response = client.execute(new HttpGet(url));
                try {
                    int status = response.getStatusLine().getStatusCode();
                    if (status == PAYMENT_REQUIRED) {
                        throw new Failure(PluginErrorCode.NeedPay);
                    }
                    if (status != HttpStatus.SC_OK || response.getEntity() == null) {
                        throw new Failure(PluginErrorCode.DownloadFailed);
                    }
                    File zip = File.createTempFile("plugin-" + marker.getPluginID(), ".zip");
                    OutputStream out = new FileOutputStream(zip);
                    try {
                        response.getEntity().writeTo(out);
                    } finally {
                        out.close();
                    }
                    return zip;
                } finally {
                    response.close();
                }
            } finally {
                client.close();
            }
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            throw new Failure(PluginErrorCode.DownloadFailed);
        }
    }

    private static void delete(File file) {
        if (file != null) {
            file.delete();
        }
    }

    private static class Failure extends Exception {

        private final PluginErrorCode errorCode;

        Failure(PluginErrorCode errorCode) {
            this.errorCode = errorCode;
        }
    }
}
