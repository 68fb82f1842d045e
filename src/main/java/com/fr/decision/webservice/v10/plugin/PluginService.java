/*
 * Serves the plugin-management web endpoints. It lists installed plugins, purchased plugins that
 * are not installed, and plugins with updates, drawing on the plugin manager and the current
 * license. It queries the remote plugin store over HTTP for plugin lists, categories, searches and
 * recommendations, parses the JSON into beans and passes them through a version filter; on failure
 * it logs the error and returns an empty or partial list. Install, enable/disable, uninstall and
 * update tasks get callbacks that fill a progress bean and push it to the named user over a
 * websocket. Every task method returns success whatever the task's outcome, so results reach the
 * user only through those messages.
 */
package com.fr.decision.webservice.v10.plugin;

import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.plugin.InstallationPluginBean;
import com.fr.decision.webservice.bean.plugin.PluginStatusBean;
import com.fr.decision.webservice.bean.plugin.StorePluginBean;
import com.fr.decision.webservice.bean.plugin.StorePluginCategoryBean;
import com.fr.decision.webservice.bean.plugin.progress.PluginModificationProgressBean;
import com.fr.decision.webservice.bean.plugin.progress.PluginProgressBean;
import com.fr.decision.webservice.v10.plugin.helper.DefaultProgressCallback;
import com.fr.decision.webservice.v10.plugin.helper.LocalProgressCallback;
import com.fr.decision.webservice.v10.plugin.helper.PluginUtils;
import com.fr.decision.webservice.v10.plugin.helper.PluginsReaderForWeb;
import com.fr.general.CloudCenter;
import com.fr.general.FRLogger;
import com.fr.general.http.HttpClient;
import com.fr.json.JSONArray;
import com.fr.json.JSONException;
import com.fr.json.JSONObject;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginControllerHelper;
import com.fr.plugin.manage.control.PluginTask;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.regist.FRCoreContext;
import com.fr.regist.LicenseItem;
import com.fr.stable.ArrayUtils;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.workspace.WorkContext;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PluginService {

    /**
     * Single shared instance, created on first use; the private constructor makes getInstance the
     * only way to get it.
     */
    private static PluginService instance = null;

    // 懒汉单例
    public static PluginService getInstance() {
        // The check outside the lock lets calls after creation skip synchronization; the second
        // check inside the lock stops two racing threads from both creating an instance.
        if(instance == null){
            synchronized (PluginService.class) {
                if(instance == null){
                    instance = new PluginService();
                }
            }
        }
        return instance;
    }

    private PluginService() {
    }

    /**
     * 获取安装的插件列表
     * @return installationPlugins 安装插件列表
     */
    public List getInstallationPluginList() {
        // One bean per plugin context, converted by PluginUtils.pluginToBean in the order the
        // manager returns them.
        List<InstallationPluginBean> installationPlugins = new ArrayList<InstallationPluginBean>();
        List<PluginContext> plugins = PluginManager.getContexts();
        for (PluginContext plugin : plugins) {
            installationPlugins.add(PluginUtils.pluginToBean(plugin));
        }

        return installationPlugins;
    }

    /**
     * 获取已购买但未安装的收费插件列表
     * @return chargeUninstallPlugins 未安装的收费插件列表
     */
    public List getChargeUninstallPluginList() throws Exception {
        List<PluginStatusBean> chargeUninstallPlugins = new ArrayList<PluginStatusBean>();
        // Each element of the license's plugin array is a comma-separated string, with the plugin
        // id first and its name second; for example "p1,Chart" yields id p1 and name Chart, and
        // any further fields are ignored.
        JSONArray purchased = FRCoreContext.currentLicense().getJSONObject().optJSONArray(LicenseItem.Plugin.getKey());
        // A trial license, or a license with no plugin entry, yields an empty list.
        if (!FRCoreContext.currentLicense().isOnTrial() && purchased != null) {
            for (int i = 0; i < purchased.length(); i++) {
                String[] pluginInfo = purchased.getString(i).split(",");
                // Entries with fewer than two fields are skipped, as are ids that already have a
                // context in the plugin manager.
                if (pluginInfo.length >= 2 && !isInstalled(pluginInfo[0])) {
                    PluginStatusBean chargeUninstallPlugin = new PluginStatusBean();
                    chargeUninstallPlugin.setPluginId(pluginInfo[0]);
                    chargeUninstallPlugin.setPluginName(pluginInfo[1]);
                    chargeUninstallPlugins.add(chargeUninstallPlugin);
                }
            }
        }
        return chargeUninstallPlugins;
    }

    /**
     * 获取已安装的插件启用状态列表
     * @return installPluginStatusList 已安装插件启用状态列表
     */
    public List getInstallPluginStatusList() throws Exception {
        List<PluginStatusBean> installPluginStatusList = new ArrayList<PluginStatusBean>();
        // Only id, version and running flag are filled; a plugin that is installed but not running
        // appears with running false.
        List<PluginContext> pluginContexts = PluginManager.getContexts();
        for (PluginContext pluginContext : pluginContexts) {
            PluginStatusBean installPluginStatus = new PluginStatusBean();
            installPluginStatus.setPluginId(pluginContext.getID());
            installPluginStatus.setPluginVersion(pluginContext.getVersion());
            installPluginStatus.setRunning(pluginContext.isRunning());
            installPluginStatusList.add(installPluginStatus);
        }

        return installPluginStatusList;
    }

    /**
     * 获取已安装的可更新的插件信息列表
     * @return updatePluginStatusList 已安装且可更新的插件列表
     */
    public List getInstallPluginUpdateList() throws Exception {
        List<PluginStatusBean> updatePluginStatusList = new ArrayList<PluginStatusBean>();
        // Only the id is set on each bean; a null result from the reader gives an empty list.
        String[] plugins = PluginsReaderForWeb.readPluginsForUpdate();
        if (plugins != null) {
            for (String pluginID : plugins) {
                PluginStatusBean pluginStatusBean = new PluginStatusBean();
                pluginStatusBean.setPluginId(pluginID);
                updatePluginStatusList.add(pluginStatusBean);

            }
        }

        return updatePluginStatusList;
    }

    /**
     * 获取应用市场中插件列表
     * @param req 请求
     * @param res 响应
     * @param category 筛选条件 - 分类
     * @param seller 筛选条件 - 供应商
     * @param fee 筛选条件 - 收费情况
     * @return Response 返回插件列表
     */
    public Response getStorePluginList(HttpServletRequest req, HttpServletResponse res, String category, String seller, String fee, String scope) {
        // The "?" is appended here so dealParams can start directly with "cid=".
        String plistUrl = CloudCenter.getInstance().acquireUrlByKind("shop.plugin.plist") + "?";
        // 如果控制面板选取的分类、供应商、收费情况均是默认值，则看推荐，不需要走下面查询
        boolean getRecommend = StringUtils.isEmpty(category) &&
                StringUtils.isEmpty(seller) &&
                StringUtils.isEmpty(fee);
        // When category, seller and fee are all empty, the recommended list is returned and the
        // store query below is skipped.
        if (getRecommend) {
            return Response.ok(getRecommendPlugins());
        }

        if (StringUtils.isNotBlank(plistUrl)) {
            List<StorePluginBean> resultStorePluginBeans = new ArrayList<StorePluginBean>();
            StringBuilder url = new StringBuilder();
            url.append(plistUrl);
            // For example, category "c-5", seller "s-developer" and an empty fee produce
            // "...?cid=5&seller=2".
            dealParams(url, category, seller, fee);
            try {
                HttpClient httpClient = new HttpClient(url.toString());
                httpClient.asGet();
                String result = httpClient.getResponseText();
                // The response must be a JSON object holding a "result" array; any network or
                // parse failure is logged, and the empty list is still returned with an ok status.
                JSONObject resultJSONObject = new JSONObject(result);
                JSONArray array = resultJSONObject.getJSONArray("result");
                List<StorePluginBean> storePluginBeans = PluginUtils.parseJsonArray(array);
                // 过滤版本
                resultStorePluginBeans.addAll(PluginUtils.filterPluginsFromVersion(storePluginBeans));
            } catch (Exception e) {
                FRLogger.getLogger().error(e.getMessage(), e);
            }
            return Response.ok(resultStorePluginBeans);
        }

        // Reached only when the list URL is blank; the text "404" is wrapped in an ok response
        // rather than sent as an HTTP error status.
        return Response.ok("404");
    }

    /**
     * 解析请求参数并追加到url
     * @param url 待追加参数的url
     * @param category 筛选条件 - 分类
     * @param seller 筛选条件 - 供应商
     * @param fee 筛选条件 - 收费情况
     */
    public void dealParams(StringBuilder url, String category, String seller, String fee) {
        // Each filter arrives as "prefix-value", and only the part after the first hyphen is used:
        // "a-b-c" gives "b", and a value with no hyphen throws ArrayIndexOutOfBoundsException.
        if (StringUtils.isNotBlank(category)) {
            // cid is always written, empty when there is no category, so the later parameters can
            // always start with "&".
            url.append("cid=").append(encodeQueryValue(category.split("-")[1]));
        } else {
            url.append("cid=").append("");
        }

        if (StringUtils.isNotBlank(seller)) {
            String sellerType = seller.split("-")[1];
            // The two recognized seller keywords map to 1 and 2, and any other keyword sends an
            // empty value; a blank seller leaves the parameter out entirely.
            if (sellerType.equals("finereport")) {
                url.append("&seller=").append(1);
            } else if (sellerType.equals("developer")) {
                url.append("&seller=").append(2);
            }else {
                url.append("&seller=").append("");
            }
        }

        if (StringUtils.isNotBlank(fee)) {
            String feeType = fee.split("-")[1];
            // "free" maps to 1, "charge" to 2 and anything else to an empty value; a blank fee
            // leaves the parameter out.
            if (feeType.equals("free")) {
                url.append("&fee=").append(1);
            } else if (feeType.equals("charge")) {
                url.append("&fee=").append(2);
            }else {
                url.append("&fee=").append("");
            }
        }
    }

    /**
     * 获取应用市场插件分类
     * @return Response 返回分类列表
     */
    public Response getStorePluginCategory() {
        String url = CloudCenter.getInstance().acquireUrlByKind("shop.plugin.category");
        if (StringUtils.isNotEmpty(url)) {
            HttpClient httpClient = new HttpClient(url);
            // The category endpoint must return a top-level JSON array of objects; a missing id or
            // name becomes optString's empty default.
            String result = httpClient.getResponseText();
            List<StorePluginCategoryBean> storePluginBeans = new ArrayList<StorePluginCategoryBean>();
            try {
                JSONArray resultArr = new JSONArray(result);
                for (int i = 0; i < resultArr.length(); i++) {
                    StorePluginCategoryBean storePluginCategoryBean = new StorePluginCategoryBean();
                    JSONObject jo = resultArr.getJSONObject(i);
                    storePluginCategoryBean.setId(jo.optString("id"));
                    storePluginCategoryBean.setName(jo.optString("name"));
                    storePluginBeans.add(storePluginCategoryBean);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
            return Response.ok(storePluginBeans);
        }

        return Response.ok("404");
    }

    /**
     * 应用市场搜索框搜索相应插件
     * @param req 请求
     * @param res 响应
     * @param keyword 搜索关键字
     * @return List 插件列表
     */
    public List searchStorePlugin(HttpServletRequest req, HttpServletResponse res, String keyword) {
        List<StorePluginBean> resultPluginBeans = new ArrayList<StorePluginBean>();
        try {
            // The keyword is joined with "&", so the configured store URL must already carry a
            // query string; the keyword is URL-encoded as UTF-8.
            HttpClient httpClient = new HttpClient(CloudCenter.getInstance().acquireUrlByKind("shop.plugin.store") + "&keyword=" + encodeQueryValue(keyword));
            httpClient.asGet();
            String result = httpClient.getResponseText();
            JSONObject jsonObject = new JSONObject(result);
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            List<StorePluginBean> storePluginBeans = PluginUtils.parseJsonArray(jsonArray);
            // 过滤版本
            resultPluginBeans.addAll(PluginUtils.filterPluginsFromVersion(storePluginBeans));
        } catch (Exception e) {
            // On any failure the error is logged and an empty list is returned.
            FRLogger.getLogger().error(e.getMessage(), e);
        }
        return resultPluginBeans;
    }

    /**
     * 修改已安装插件状态
     * @param req 请求
     * @param res 响应
     * @param pluginInfo 插件信息对应的json字符串（修改插件状态时传过来）
     * @param username 登录用户名
     * @return Response 返回修改信息
     */
    public Response changeInstallPluginStatus(final HttpServletRequest req, final HttpServletResponse res, final String pluginInfo, final String username) throws Exception {
        // websocket存放传到前端信息的对象
        final PluginModificationProgressBean pluginModificationProgressBean = new PluginModificationProgressBean();
        final PluginMarker pluginMarker = PluginUtils.createPluginMarker(pluginInfo);
        // This lookup and the isActive call sit outside the try, so a failure here propagates to
        // the caller and no task starts.
        PluginContext plugin = PluginManager.getContext(pluginMarker);
        // The state is read once before the task starts: an active plugin is forbidden, and any
        // other plugin is enabled.
        boolean isActive = plugin.isActive();
        PluginTaskCallback callback = new PluginTaskCallback() {
                        @Override
                        public void done(PluginTaskResult result) {
                            try {
                                if (result.isSuccess()) {
                                    pluginModificationProgressBean.setStatus("success");
                                } else {
                                    pluginModificationProgressBean.setStatus("failed");
                                    pluginModificationProgressBean.setInfo(PluginUtils.getMessageByErrorCode(result.errorCode()));
                                    pluginModificationProgressBean.setErrorCode(String.valueOf(result.errorCode().getCode()));
                                }
                                // The state is read again after the task, so the reported status
                                // reflects the real result even when the toggle failed, for
                                // example "active" after a failed forbid.
                                pluginModificationProgressBean.setPluginStatus(PluginManager.getContext(pluginMarker).isActive() ? "active" : "forbid");
                                // 通过websocket发送信息到前端
                                PluginUtils.sendWebSocket("modify", pluginModificationProgressBean, username);
                            } catch (Exception e) {
                                FineLoggerFactory.getLogger().error(e.getMessage(), e);
                            }
                        }
                    };
        try {
            if (isActive) {
                // An exception from the controller is only logged, and success is still returned
                // below.
                PluginManager.getController().forbid(pluginMarker, callback);
            } else {
                PluginManager.getController().enable(pluginMarker, callback);
            }
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return Response.success();
    }

    /**
     * 从应用市场安装插件
     * @param req 请求
     * @param res 响应
     * @param pluginInfo 插件信息对应的json字符串（安装时传过来）
     * @param username 登录用户名
     * @return Response 返回安装信息
     */
    public Response installStorePlugin(HttpServletRequest req, HttpServletResponse res, String pluginInfo, String username) {
        PluginMarker pluginMarker = PluginUtils.createPluginMarker(pluginInfo);
        try {
            PluginProgressBean installProgressBean = new PluginProgressBean();
            // The task object lets DefaultProgressCallback report progress under the "install"
            // type to this user.
            PluginTask pluginTask = PluginTask.installTask(pluginMarker);
            DefaultProgressCallback defaultProgressCallback = new DefaultProgressCallback(pluginTask, installProgressBean, username, "install");
            PluginControllerHelper.installOnline(pluginMarker, defaultProgressCallback);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return Response.success();
    }

    /**
     * 卸载插件
     * @param req 请求
     * @param res 响应
     * @param pluginToDelete 插件信息对应的json字符串（卸载时传过来）
     * @param forceDelete 是否强制删除
     * @param username 登录用户名
     * @return Response 返回卸载信息
     */
    public Response uninstallPlugin(HttpServletRequest req, HttpServletResponse res, String pluginToDelete, boolean forceDelete, String username) throws Exception {
        PluginMarker pluginMarker = PluginUtils.createPluginMarker(pluginToDelete);
        // Uninstall errors are handled and reported inside unistallPlugin, so this always returns
        // success.
        unistallPlugin(pluginMarker, forceDelete, res, username);
        return Response.success();
    }

    /**
     * 从应用市场更新插件
     * @param req 请求
     * @param res 响应
     * @param pluginids pluginids里面包含要更新的插件的id和版本号信息
     * @param username 登录用户名
     * @return Response 返回更新信息
     */
    public Response updateStorePlugin(HttpServletRequest req, HttpServletResponse res, String[] pluginids, String username) throws Exception {
        List<PluginMarker> pluginMarkerList = new ArrayList<PluginMarker>();
        // All markers are built before any update starts, so a marker that fails to build stops
        // the whole batch before any plugin is touched.
        for (int i = 0; i < pluginids.length; i++) {
            pluginMarkerList.add(PluginUtils.createPluginMarker(pluginids[i]));
        }
        updatePluginOnline(res, pluginMarkerList, username);

        return Response.success();
    }

    /**
     * 从本地安装插件
     * @param req 请求
     * @param res 响应
     * @param id 上传后插件文件的附件id
     * @param username 登录用户名
     * @return Response 返回安装信息
     */
    public Response installDiskPlugin(HttpServletRequest req, HttpServletResponse res, String id, String username) throws Exception {
        File zipFile = getFileFromAttachment(id);
        // Null means the attachment was missing, empty or could not be written; nothing is
        // installed and no progress callback is created.
        if (zipFile == null) {
            return Response.success();
        }
        try {
            PluginProgressBean diskPluginInstallProgressBean = new PluginProgressBean();
            LocalProgressCallback localProgressCallback = new LocalProgressCallback(username, diskPluginInstallProgressBean, "install_from_disk");
            PluginManager.getController().install(zipFile, localProgressCallback);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
        return Response.success();
    }

    /**
     * 从本地更新插件
     * @param req 请求
     * @param res 响应
     * @param id 上传后插件文件的附件id
     * @param username 登录用户名
     * @return Response 返回更新信息
     */
    public Response updateDiskPlugin(HttpServletRequest req, HttpServletResponse res, String id, String username) throws Exception {
        // 前端上传插件zip文件的attachmentId
        File zipFile = getFileFromAttachment(id);
        // A null file is handled inside updateFromDisk, which then does nothing.
        PluginProgressBean pluginUpdateProgressBean = new PluginProgressBean();
        // 更新
        updateFromDisk(zipFile, pluginUpdateProgressBean, username);

        return Response.success();
    }

    /**
     * 根据附件ID获取插件File
     * @param id 上传后插件文件的附件id
     * @return zipFile 返回File
     */
    private File getFileFromAttachment(String id) {
        Attachment attach = AttachmentSource.getAttachment(id);
        boolean written = false;
        if (attach != null) {
            byte[] data = attach.getBytes();
            if (!ArrayUtils.isEmpty(data)) {
                try {
                    // Every call writes to the same workspace-relative path, replacing the
                    // previous upload.
                    WorkContext.getWorkResource().write(StableUtils.pathJoin(new String[] { "/cache/temp.zip" }), data);
                    written = true;
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
            }
        }

        // The absolute File is built from the workspace root plus the same relative path that was
        // written above.
        File zipFile = new File(StableUtils.pathJoin(new String[] { WorkContext.getCurrent().getPath(),
                "/cache/temp.zip" }));
        // The File is always constructed, but it is returned only when this call actually wrote
        // data.
        return written ? zipFile : null;
    }

    /**
     * 判断是否安装插件
     * @param pluginID 插件ID
     * @return boolean 返回是否安装插件
     */
    private boolean isInstalled(String pluginID) {
        // A plugin counts as installed when the manager has a context for its id.
        return PluginManager.getContext(pluginID) != null;
    }

    /**
     * Form-encodes a query value, so a space becomes "+"; null is passed through unchanged.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 获取推荐插件
     * @return storePlugins 返回推荐插件
     */
    public List getRecommendPlugins() {
        List<StorePluginBean> storePlugins = new ArrayList<StorePluginBean>();
        String plistUrl = CloudCenter.getInstance().acquireUrlByKind("shop.plugin.feature");
        if (StringUtils.isNotEmpty(plistUrl)) {
            HttpClient httpClient = new HttpClient(plistUrl.toString());
            String result = httpClient.getResponseText();
            try {
                // The feature endpoint must return a top-level JSON array; on failure the beans
                // parsed so far are kept.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    StorePluginBean storePluginBean = PluginUtils.jsonObjectToBean(jsonArray.getJSONObject(i));
                    storePlugins.add(storePluginBean);
                }
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }

        }

        // The version filter runs outside the try, so it is applied even when the list is empty or
        // partial.
        return PluginUtils.filterPluginsFromVersion(storePlugins);
    }

    /**
     * 卸载插件
     * @param pluginMarker 要卸载的插件标记
     * @param forceDelete 是否强制
     * @param res 响应
     * @param username 登录用户名
     */
    private void unistallPlugin(final PluginMarker pluginMarker, final boolean forceDelete, final HttpServletResponse res, final String username) throws Exception {
        try {
            final PluginProgressBean uninstallProgressBean = new PluginProgressBean();
            PluginManager.getController().uninstall(pluginMarker, forceDelete, new PluginTaskCallback(){
                @Override
                public void done(PluginTaskResult result) {
                    try {
                        // The info text from getSuccessInfo is set for both outcomes; an error
                        // code is added only on failure.
                        String info = PluginUtils.getSuccessInfo(result);
                        if (result.isSuccess()) {
                            uninstallProgressBean.setStatus("success");
                        } else {
                            uninstallProgressBean.setStatus("failed");
                            uninstallProgressBean.setErrorCode(String.valueOf(result.errorCode().getCode()));
                        }

                        uninstallProgressBean.setInfo(info);
                        // The result is pushed to the user as an "uninstall" websocket message.
                        PluginUtils.sendWebSocket("uninstall", uninstallProgressBean, username);
                    } catch (Exception e) {
                        FineLoggerFactory.getLogger().error(e.getMessage(), e);
                    }
                }
            });
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * 更新插件
     * @param res 响应
     * @param pluginMarkerList 插件标记列表
     * @param username 登录用户名
     */
    public void updatePluginOnline(HttpServletResponse res, List<PluginMarker> pluginMarkerList, final String username) throws Exception {
        // A single progress bean is shared by every update callback in this batch.
        PluginProgressBean updateProgressBean = new PluginProgressBean();
        for (int i = 0; i < pluginMarkerList.size(); i++) {
            // Each plugin has its own try, so one failure is logged and the remaining plugins
            // still update.
            try {
                // 插件商店中该插件最新信息
                JSONObject latestPlugin = PluginUtils.getLatestPluginInfo(pluginMarkerList.get(i).getPluginID());
                // A version that is not a String throws ClassCastException, which is caught and
                // skips this plugin.
                String latestPluginVersion = (String) latestPlugin.get("version");

                PluginMarker pluginMarker = pluginMarkerList.get(i);
                // The target keeps the same id with the store's latest version; for example, p1 at
                // 1.0 with store version 1.2 gives an update task from 1.0 to 1.2.
                PluginMarker toMarker = PluginMarker.create(pluginMarker.getPluginID(), latestPluginVersion);
                PluginTask pluginTask = PluginTask.updateTask(pluginMarker, toMarker);
                DefaultProgressCallback progressCallback = new DefaultProgressCallback(pluginTask, updateProgressBean, username, "update");
                PluginControllerHelper.updateOnline(pluginMarkerList.get(i), toMarker, progressCallback);
            } catch (Exception e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }

    }

    /**
     * 从本地更新插件
     * @param fileOnDisk File对象
     * @param pluginUpdateProgressBean 插件更新信息
     * @param username 登录用户名
     */
    private void updateFromDisk(final File fileOnDisk, final PluginProgressBean pluginUpdateProgressBean, final String username) throws JSONException {
        try {
            // A null file, meaning the upload could not be read or written, returns quietly with
            // no progress message.
            if (fileOnDisk == null) {
                return;
            }
            LocalProgressCallback localProgressCallback = new LocalProgressCallback(username, pluginUpdateProgressBean, "update_from_disk");
            PluginManager.getController().update(fileOnDisk, localProgressCallback);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
        }

    }
}
