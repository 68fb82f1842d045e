/*
 * Gives the mobile app the plugin JavaScript bundles it can use. getSupportedPlugins lists each
 * active bundle whose declared app-version interval contains the app's version, with its key and
 * plugin version. getPluginZipBundle packs, for one platform, the requested bundles' files into an
 * in-memory zip. Both methods use the same bundle key, the provider name with dots replaced by
 * hyphens, so keys from the list can be sent back as names. The singleton is created lazily by a
 * holder class.
 */
package com.fr.decision.webservice.v10.mobile;

import com.fr.common.util.Collections;
import com.fr.decision.fun.mobile.MobileJsBundleHandler;
import com.fr.decision.webservice.bean.mobile.PluginVersionBean;
import com.fr.decision.webservice.v10.mobile.plugin.MobilePluginManager;
import com.fr.general.IOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.basic.version.VersionIntervalFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.manage.PluginManager;
import com.fr.stable.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.zip.ZipOutputStream;

public class MobilePluginService {

    private static final class MobilePluginServiceHandler {
        private static MobilePluginService INSTANCE = new MobilePluginService();
    }

    public static MobilePluginService getInstance() {
        return MobilePluginServiceHandler.INSTANCE;
    }

    private MobilePluginService() {

    }

    /**
     * Skips any bundle whose version interval does not contain appVersion. The rest are returned
     * in the order of getAllActiveBundles.
     */
    public List<PluginVersionBean> getSupportedPlugins(String appVersion) {
        List<MobileJsBundleHandler> bundles = MobilePluginManager.getAllActiveBundles();
        List<PluginVersionBean> list = new ArrayList<PluginVersionBean>();
        for (MobileJsBundleHandler bundle : bundles) {
            if (!isCompatible(bundle, appVersion)) {
                continue;
            }
            PluginVersionBean bean = new PluginVersionBean();
            bean.setName(getBundleKey(bundle));
            bean.setVersion(MobilePluginManager.getPluginVersion(bundle));
            list.add(bean);
        }

        return list;
    }

    /**
     * Returns an empty array when names is empty, when the platform is not "android" or "ios"
     * (checked without regard to case), or when any step throws. A request that matches no files
     * gives the bytes of an empty zip instead.
     */
    public byte[] getPluginZipBundle(List<String> names, String platform) {
        if (Collections.isEmpty(names)
                || (!"android".equalsIgnoreCase(platform)
                    && !"ios".equalsIgnoreCase(platform))) {
            return new byte[0];
        }
        ZipOutputStream zout = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            zout = new ZipOutputStream(bos);
            List<MobileJsBundleHandler> allActiveBundles = MobilePluginManager.getAllActiveBundles();
            boolean isAndroid = "android".equalsIgnoreCase(platform);
            for (MobileJsBundleHandler provider : allActiveBundles) {
                String key = getBundleKey(provider);
                // Requested names are compared with the hyphenated key. For example, provider
                // "com.demo.bundle" is matched by "com-demo-bundle".
                if (!names.contains(key)) {
                    continue;
                }
                PluginContext plugin = PluginManager.getContext(provider.getClass().getClassLoader());
                String[] paths = isAndroid ? provider.pathsForAndroidBundle() : provider.pathsForIOSBundle();
                if (paths == null
                        || paths.length == 0) {
                    continue;
                }
                for (String path : paths) {
                    URL resource = plugin.getResource(path);
                    // Only resources that resolve to a file: URL can be read as a File. Resources
                    // inside a jar, which resolve to jar: URLs, are skipped.
                    if (null == resource || !StringUtils.equals("file", resource.getProtocol())) {
                        // 资源不在磁盘中就无法进行打包
                        continue;
                    }

                    // A failure converting the URI here goes to the catch block, and the whole
                    // result becomes empty.
                    File file = new File(resource.toURI());
                    if (!file.exists()) {
                        continue;
                    }
                    // Each file is written with the bundle key as the third argument to
                    // IOUtils.zip.
                    IOUtils.zip(zout, file, key);
                }
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error("error in zip mobile plugin bundles", e);
            return new byte[0];
        } finally {
            // Closing the zip stream writes the end of the archive. It must happen before
            // toByteArray reads the buffer, and the finally block also runs on the error return.
            IOUtils.close(zout);
        }
        return bos.toByteArray();
    }

    private static String getBundleKey(final MobileJsBundleHandler provider) {
        return provider.name().replace('.', '-');
    }

    private static boolean isCompatible(final Object provider, String appVersion) {
        // The interval is built from the app version declared by the plugin, then tested against
        // the version the app sent.
        return VersionIntervalFactory.create(MobilePluginManager.getPluginAppVersion(provider)).contain(appVersion);
    }

}
