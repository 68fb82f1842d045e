/*
 * Backs the plugin store page and its forum account login. initPluginStore renders
 * scripts/plugin.html with the locale, context path and request language. In a war deployment it
 * reads the page through the servlet resource stream; otherwise it reads it from the webapp's real
 * path. Other methods refresh the store scripts, report project info, log in to and out of the
 * store account, and look up store and forum URLs by key from CloudCenter.
 */
package com.fr.decision.webservice.v10.plugin;

import com.fr.base.TemplateUtils;
import com.fr.base.passport.FinePassportManager;
import com.fr.config.MarketConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.plugin.PluginStoreLoginInfoBean;
import com.fr.decision.webservice.bean.plugin.store.ProjectInfoBean;
import com.fr.decision.webservice.bean.plugin.store.StoreLoginInfoBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.plugin.helper.PluginUtils;
import com.fr.general.CloudCenter;
import com.fr.general.IOUtils;
import com.fr.general.http.HttpClient;
import com.fr.plugin.PluginStoreConstants;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.web.utils.WebUtils;
import com.fr.workspace.WorkContext;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PluginStoreService {
    private static final String SHOP_SCRIPTS = "shop_scripts";
    /**
     * Login result tags: "0" means success and the negative codes mean failures. Failures other
     * than empty input and a failed connection carry the passport login's return value as text.
     */
    private static final String LOGININ = "0";
    private static final String USERNAME_NOT_EXSIT = "-1";
    private static final String PASSWORD_ERROR = "-2";
    private static final String UNKNOWN_ERROR = "-3";
    private static final String NET_FAILED = "-4";
    private static final String LOGIN_INFO_EMPTY = "-5";
    private static final String BBS_COOKIE = "BBSCOOKIE";
    private static final String ENCODE_USER = "ENCODEUSER";
    /**
     * One year in seconds: 365 × 24 × 60 × 60 = 31,536,000.
     */
    private static final int COOKIE_TIME = 365 * 24 * 60 * 60;
    private static final String RESOURCE_URL = "resourceURL";
    private static final String LANGUAGE = "language";
    private static final String PLUGIN_PATH = "scripts/plugin.html";
    private static PluginStoreService instance = null;

    // 懒汉单例
    public static PluginStoreService getInstance() {
        // Same double-checked lazy creation as the other service singleton.
        if(instance == null){
            synchronized (PluginStoreService.class) {
                if(instance == null){
                    instance = new PluginStoreService();
                }
            }
        }
        return instance;
    }

    private PluginStoreService() {
    }

    /**
     * 发送应用市场页面html到前端
     * @param req 请求
     * @param res 响应
     * @return html字符串
     */
    public String initPluginStore(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map<String, Object> map4Tpl = new HashMap<String, Object>();
        map4Tpl.put("__locale__", WebUtils.getLocale(req));
        map4Tpl.put(RESOURCE_URL, req.getContextPath());
        map4Tpl.put(LANGUAGE, req.getLocale().toString());
        // A war deployment may have no real file path, so the page is read as a stream relative to
        // the servlet context.
        if (WorkContext.getCurrent().isWarDeploy()) {
            InputStream inputStream = req.getSession().getServletContext().getResourceAsStream(PLUGIN_PATH);
            String htmlString = IOUtils.inputStream2String(inputStream, "UTF-8");
            return TemplateUtils.renderParameter4Tpl(htmlString, map4Tpl);
        } else {
            // Otherwise the page is read from disk under the webapp root's real path.
            String pluginPath = req.getSession().getServletContext().getRealPath("/");
            pluginPath = StableUtils.pathJoin(new String[] { pluginPath, PLUGIN_PATH });
            return WebServiceUtils.parseWebPageResource(pluginPath, map4Tpl);
        }
    }

    /**
     * 更新插件商店资源
     * @param req 请求
     * @param res 响应
     * @return Response 返回更新信息
     */
    public Response updatePluginStore(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // 下载插件商店资源
        PluginUtils.downloadShopScripts(SHOP_SCRIPTS);
        // 安装插件商店资源
        PluginUtils.installShopScripts();
        // 刷新插件商店属性
        PluginStoreConstants.refreshProps();
        // Success is returned only if download, install and property refresh all finish, since any
        // exception they throw propagates to the caller.
        return Response.success();
    }

    /**
     * 获取项目信息
     * @return Response 返回项目信息
     */
    public Response getProjectInfo() throws Exception {
        ProjectInfoBean projectInfoBean = new ProjectInfoBean();
        // 是否war部署
        projectInfoBean.setWar(WorkContext.getCurrent().isWarDeploy());
        // 检查插件商店资源是否存在
        PluginUtils.checkShopResourceExist(projectInfoBean);
        return Response.ok(projectInfoBean);
    }

    /**
     * 登录插件商店
     * @param req 请求
     * @param res 响应
     * @return Response 返回登录结果
     */
    public Response loginPluginStore(HttpServletRequest req, HttpServletResponse res, PluginStoreLoginInfoBean storeLoginInfo) throws Exception {
        // 用户名和密码base64解码
        String username = WebServiceUtils.getBase64DecodeStr(storeLoginInfo.getUsername());
        String password = WebServiceUtils.getBase64DecodeStr(storeLoginInfo.getPassword());
        StoreLoginInfoBean loginInfoBean = new StoreLoginInfoBean();
        String loginTag;
        // The empty tag is set only when both fields are blank; if just one is blank, login is
        // still attempted.
        if (!StringUtils.isNotBlank(username) && !StringUtils.isNotBlank(password)) {
            loginTag = LOGIN_INFO_EMPTY;
        } else if (!testConnection()) {
            loginTag = NET_FAILED;
        } else {
            // 论坛登录
            int uid = FinePassportManager.getInstance().login(username, password);
            // A positive uid means success; zero or a negative uid is returned as its text, so uid
            // -2 becomes tag "-2".
            if (uid > 0 ) {
                loginTag = LOGININ;
            } else {
                loginTag = String.valueOf(uid);
            }
            // The username comes from the stored market config, not from the request, and is set
            // even when login fails.
            loginInfoBean.setUsername(MarketConfig.getInstance().getBbsUsername());
            loginInfoBean.setUuid(uid);
        }
        loginInfoBean.setLoginTag(loginTag);
        return Response.ok(loginInfoBean);
    }

    /**
     * 登出插件商店
     */
    public void clearLoginInfo() {
        // 退出登录
        FinePassportManager.getInstance().logout();
    }

    /**
     * 获取插件商店URL
     * @return urlPrefix URL前缀
     */
    public String getStoreURL() {
        return CloudCenter.getInstance().acquireUrlByKind("plugin.url.prefix");
    }

    /**
     * 获取登录注册URL
     * @return siteMap 站点URL map
     */
    public Map getLoginURL() {
        // Holds the forum register and password-reset links.
        HashMap<String, String> siteMap = new HashMap<String, String>(8);
        siteMap.put("registerHref", CloudCenter.getInstance().acquireUrlByKind("bbs.register"));
        siteMap.put("forgetHref", CloudCenter.getInstance().acquireUrlByKind("bbs.reset"));

        return siteMap;
    }

    /**
     * 测试论坛连接
     * @return boolean 是否连接成功
     */
    private boolean testConnection() {
        HttpClient client = new HttpClient(CloudCenter.getInstance().acquireUrlByKind("bbs.test"));
        // Reports whether the forum test URL answers.
        return client.isServerAlive();
    }
}
