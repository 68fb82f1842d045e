/*
 * Static helpers for plugin management. They convert installed plugins and plugin store JSON into
 * beans, filter store plugins by platform compatibility, fetch the store's latest plugin info and
 * manage the store's front-end scripts. The scripts are handled in two steps that share one zip
 * path in the workspace cache: downloadShopScripts writes the zip, and installShopScripts unpacks
 * and then deletes it. checkShopResourceExist tells the front end whether the scripts are present.
 * sendWebSocket is the push path the progress callbacks use.
 */
package com.fr.decision.webservice.v10.plugin.helper;

import com.fr.decision.webservice.bean.plugin.InstallationPluginBean;
import com.fr.decision.webservice.bean.plugin.StorePluginBean;
import com.fr.decision.webservice.bean.plugin.progress.PluginProgressBean;
import com.fr.decision.webservice.bean.plugin.store.ProjectInfoBean;
import com.fr.general.CloudCenter;
import com.fr.general.IOUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.PluginStoreConstants;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginErrorCode;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.stable.StringUtils;
import com.fr.store.StateHubManager;
import com.fr.store.StateHubService;
import com.fr.third.org.apache.http.HttpStatus;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.web.socketio.WebSocketToolBox;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 插件管理的公共方法: 插件与前端bean的转换, 应用市场的请求, 插件任务的进度推送
 */
public class PluginUtils {

    private static final String WEB_SOCKET_SERVICE = "fine_web_socket_service";
    private static final String PLUGIN_EVENT_PREFIX = "plugin_";
    private static final String SHOP_SCRIPTS_ZIP = "shop_scripts.zip";
    private static final String SHOP_OPTION_DOWNLOAD = "download";
    private static final String SHOP_OPTION_READY = "ready";

    /**
     * Copies the identity, version and state fields of an installed plugin for the front end.
     */
    public static InstallationPluginBean pluginToBean(PluginContext plugin) {
        InstallationPluginBean bean = new InstallationPluginBean();
        bean.setPluginId(plugin.getID());
        bean.setName(plugin.getName());
        bean.setVersion(plugin.getVersion());
        bean.setVendor(plugin.getVendor());
        bean.setDescription(plugin.getDescription());
        bean.setEnvVersion(plugin.getEnvVersion());
        bean.setActive(plugin.isActive());
        bean.setRunning(plugin.isRunning());
        return bean;
    }

    /**
     * 应用市场返回的插件信息
     */
    public static StorePluginBean jsonObjectToBean(JSONObject jo) {
        StorePluginBean bean = new StorePluginBean();
        bean.setPluginId(jo.optString("id"));
        bean.setName(jo.optString("name"));
        bean.setVersion(jo.optString("version"));
        bean.setEnvVersion(jo.optString("envVersion"));
        bean.setVendor(jo.optString("vendor"));
        bean.setDescription(jo.optString("description"));
        bean.setCategoryId(jo.optString("category"));
        // A missing price counts as 0.
        bean.setPrice(jo.optDouble("price", 0));
        // A plugin is marked installed when the plugin manager has a context for the same id,
        // whatever its version.
        bean.setInstalled(PluginManager.getContext(bean.getPluginId()) != null);
        return bean;
    }

    public static List<StorePluginBean> parseJsonArray(JSONArray array) {
        // Keeps the array's order, with one bean per element.
        List<StorePluginBean> beans = new ArrayList<StorePluginBean>();
        for (int i = 0; i < array.length(); i++) {
            beans.add(jsonObjectToBean(array.getJSONObject(i)));
        }
        return beans;
    }

    /**
     * 过滤掉不适用于当前平台版本的插件
     */
    public static List<StorePluginBean> filterPluginsFromVersion(List<StorePluginBean> plugins) {
        // Builds a new list and leaves the input unchanged; the plugins keep their order.
        List<StorePluginBean> result = new ArrayList<StorePluginBean>();
        for (StorePluginBean plugin : plugins) {
            if (PluginManager.isEnvCompatible(plugin.getEnvVersion())) {
                result.add(plugin);
            }
        }
        return result;
    }

    /**
     * 前端传来的插件信息, 形如 {"pluginId":"...","version":"..."}
     */
    public static PluginMarker createPluginMarker(String pluginInfo) {
        JSONObject jo = new JSONObject(pluginInfo);
        // Only pluginId and version are read, and any other keys are ignored.
        return PluginMarker.create(jo.optString("pluginId"), jo.optString("version"));
    }

    public static String getMessageByErrorCode(PluginErrorCode errorCode) {
        return InterProviderFactory.getProvider().getLocText(errorCode.getDescription());
    }

    /**
     * 插件任务结果的说明: 成功的提示或者失败原因
     */
    public static String getSuccessInfo(PluginTaskResult result) {
        // Serves success and failure alike, since both are described by the error code.
        return getMessageByErrorCode(result.errorCode());
    }

    /**
     * 把插件任务的进度推送给发起任务的用户的前端
     */
    public static void sendWebSocket(String type, PluginProgressBean bean, String username) {
        // The push is logged before sending, so it is recorded even when the user has no open
        // connection.
        FineLoggerFactory.getLogger().info("[plugin {}] user={} pluginId={} status={} errorCode={}",
                type, username, bean.getPluginId(), bean.getStatus(), bean.getErrorCode());
        StateHubService webSocketService = StateHubManager.applyForService(WEB_SOCKET_SERVICE);
        // Each connection registered under the username alias receives the event; with type
        // install, for example, the event name is plugin_install.
        for (String uuid : webSocketService.keysOfSameAlias(username)) {
            WebSocketToolBox.sendEvent(uuid, PLUGIN_EVENT_PREFIX + type, new Object[]{bean});
        }
    }

    /**
     * 应用市场中插件的最新信息
     */
    public static JSONObject getLatestPluginInfo(String pluginId) throws Exception {
        String url = CloudCenter.getInstance().acquireUrlByKind("shop.plugin.latest");
        // Without a configured store address the call fails with an IOException instead of sending
        // a request.
        if (StringUtils.isEmpty(url)) {
            throw new IOException("No plugin store");
        }
        // The plugin id is added as the id query parameter.
        return new JSONObject(HttpToolbox.get(HttpToolbox.appendQuery(url, "id", pluginId)));
    }

    /**
     * 下载应用市场的前端资源(压缩包)到工作目录的缓存中
     */
    public static void downloadShopScripts(String kind) throws Exception {
        String url = CloudCenter.getInstance().acquireUrlByKind(kind);
        if (StringUtils.isEmpty(url)) {
            throw new IOException("No address for " + kind);
        }
        File zip = shopScriptsZip();
        // Creates the cache folder if it is missing, before the zip is written.
        zip.getParentFile().mkdirs();
        CloseableHttpClient client = HttpToolbox.getHttpClient(url);
        try {
            CloseableHttpResponse response = client.execute(new HttpGet(url));
            try {
                // A non-200 status or an empty body fails before the file is opened, so an earlier
                // zip is left as it was.
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK || response.getEntity() == null) {
                    throw new IOException("HTTP " + response.getStatusLine().getStatusCode() + " from " + url);
                }
                OutputStream out = new FileOutputStream(zip);
                try {
                    // The body overwrites any earlier zip, and the nested finally blocks close the
                    // file, the response and the client in that order, even when writing fails.
                    response.getEntity().writeTo(out);
                } finally {
                    out.close();
                }
            } finally {
                response.close();
            }
        } finally {
            client.close();
        }
    }

    /**
     * 把下载的应用市场前端资源解压到web目录的 scripts 下
     */
    public static void installShopScripts() throws Exception {
        File zip = shopScriptsZip();
        // downloadShopScripts must have run first.
        if (!zip.isFile()) {
            throw new IOException("The plugin store's scripts are not downloaded");
        }
        IOUtils.unzip(zip, PluginStoreConstants.getShopScriptsFolder().getAbsolutePath());
        // The zip is removed after unpacking, so each install needs a fresh download.
        zip.delete();
    }

    /**
     * 应用市场前端资源是否已安装: 没有时前端需要先下载
     */
    public static void checkShopResourceExist(ProjectInfoBean projectInfoBean) {
        // The presence of plugin.html in the scripts folder is taken as the sign that the scripts
        // are installed.
        boolean exist = new File(PluginStoreConstants.getShopScriptsFolder(), "plugin.html").isFile();
        projectInfoBean.setShopOption(exist ? SHOP_OPTION_READY : SHOP_OPTION_DOWNLOAD);
    }

    private static File shopScriptsZip() {
        // The path is <workspace>/cache/shop_scripts.zip, shared by download and install.
        return new File(WorkContext.getCurrent().getPath(), "cache" + File.separator + SHOP_SCRIPTS_ZIP);
    }
}
