/*
 * Serves the license registration screens: it reports license status, configuration, versions,
 * function support and paged plugin registration data, and it switches the license source between
 * an uploaded file, a dongle, a private server and a public cloud server. Each source switch first
 * destroys the FineLicenseController, then changes LicenseConfigManager inside a
 * Configurations.update worker, then re-initialises the controller and fires a license-changed
 * event. Plugin lists come from PluginManager queries filtered by free, trial and register-failed
 * state, and purchased plugins are read from the license JSON. A separate check messages admins
 * when a formal license nears its deadline.
 */
package com.fr.decision.webservice.v10.register;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.regist.LicenseConfigManager;
import com.fr.base.regist.LicenseType;
import com.fr.cache.Attachment;
import com.fr.cache.AttachmentSource;
import com.fr.config.Configuration;
import com.fr.data.VersionInfoTableData;
import com.fr.decision.authority.data.User;
import com.fr.decision.basic.LoginConfig;
import com.fr.decision.basic.SingleLoginMode;
import com.fr.decision.config.FSConfig;
import com.fr.decision.system.bean.message.MessageUrlType;
import com.fr.decision.webservice.bean.register.FunctionSupportBean;
import com.fr.decision.webservice.bean.register.PluginRegisterInfoBean;
import com.fr.decision.webservice.bean.register.RegisterBean;
import com.fr.decision.webservice.bean.register.RegisterConfigBean;
import com.fr.decision.webservice.bean.register.RegisterStatusBean;
import com.fr.decision.webservice.bean.register.result.RegisterCloudFailBean;
import com.fr.decision.webservice.bean.register.result.RegisterCloudSuccessBean;
import com.fr.decision.webservice.bean.register.result.RegisterDongleSuccessBean;
import com.fr.decision.webservice.bean.register.result.RegisterLocalFailBean;
import com.fr.decision.webservice.bean.register.result.RegisterResultNoneBean;
import com.fr.decision.webservice.bean.register.result.RegisterSuccessBean;
import com.fr.decision.webservice.exception.general.SpecialCharProhibitException;
import com.fr.decision.webservice.impl.user.type.UserProductType;
import com.fr.decision.webservice.utils.CharLimitType;
import com.fr.decision.webservice.utils.ListPageHelper;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.message.MessageService;
import com.fr.decision.webservice.v10.register.controller.FineLicenseController;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.general.ComparatorUtils;
import com.fr.general.GeneralContext;
import com.fr.general.GeneralUtils;
import com.fr.general.Inter;
import com.fr.general.SiteCenter;
import com.fr.general.data.DataModel;
import com.fr.json.JSON;
import com.fr.json.JSONArray;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.license.function.BaseFunctionPoint;
import com.fr.license.function.VT4FR;
import com.fr.locale.InterProviderFactory;
import com.fr.log.FineLoggerFactory;
import com.fr.plugin.context.PluginContext;
import com.fr.plugin.context.PluginMarker;
import com.fr.plugin.manage.PluginFilter;
import com.fr.plugin.manage.PluginManager;
import com.fr.plugin.manage.control.PluginTaskCallback;
import com.fr.plugin.manage.control.PluginTaskResult;
import com.fr.regist.FRCoreContext;
import com.fr.regist.FunctionPoint;
import com.fr.regist.License;
import com.fr.regist.LicenseItem;
import com.fr.script.Calculator;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.version.ProductVersion;
import com.fr.stable.version.ProductVersionManager;
import com.fr.third.fasterxml.jackson.databind.JsonNode;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.fasterxml.jackson.databind.node.ArrayNode;
import com.fr.transaction.Configurations;
import com.fr.transaction.Worker;
import com.fr.transaction.WorkerAdaptor;
import com.fr.web.Browser;
import com.fr.workspace.WorkContext;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RegisterService {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile RegisterService instance;

    private static final int FORMAT_INDENT = 4;

    private static final String PLUGIN_PACKAGE_ALL = "market.plugin.package.all";

    /**
     * Day threshold for checkLicExpireSoon: a formal license with this many whole days or fewer
     * left triggers a reminder.
     */
    private static final int REGISTER_EXPIRE_DAY = 15;

    /**
     * 86,400,000 ms, which fits in an int; used to turn a millisecond gap into whole days.
     */
    private static final int DAY_MILLISECONDS = 1000 * 60 * 60 * 24;

    /**
     * Checks once without the lock for the common case and again inside it, so two threads racing
     * on the first call still create only one instance.
     */
    public static RegisterService getInstance () {
        if (instance == null) {
            synchronized (RegisterService.class) {
                if (instance == null) {
                    instance = new RegisterService();
                }
            }
        }
        return instance;
    }

    /**
     * 授权文件如果没有多登属性，但是之前此节点是支持多登的，那么登录方式就要是单登
     */
    public boolean multiLoginNotSupport () {
        boolean userTypeSupportMultiLogin = true;
        UserProductType[] userProductTypes = UserProductType.getTypes();
        for (UserProductType type : userProductTypes) {
            userTypeSupportMultiLogin = type.multiLoginSupport();
        }
        // True only when the license lacks the MultiLogin function point and the flag left by the
        // user-type loop is true; initSingleLogin uses it to decide whether to force single login.
        return !VT4FR.MultiLogin.isSupport() && userTypeSupportMultiLogin;
    }

    /**
     * When multi-login is not allowed and the stored login config is not yet single-login, turns
     * single login on with mode LATER_FIRST inside a Configurations.update worker for FSConfig; if
     * single login is already on, nothing is written.
     */
    public void initSingleLogin() {
        if (multiLoginNotSupport()) {
            final LoginConfig loginConfig = FSConfig.getInstance().getLoginConfig();
            if (!loginConfig.isSingleLogin()) {
                Configurations.update(new WorkerAdaptor(FSConfig.class) {
                    public void run() {
                        loginConfig.setSingleLogin(true);
                        loginConfig.setSingleLoginMode(SingleLoginMode.LATER_FIRST);
                    }
                });
            }
        }
    }

    /**
     * Assembles the whole register page: status, config, version list and function list; the
     * function list is built with an empty package string, so purchased plugins get no sub-items.
     * The plugin table is flagged and filled only when the license is not a trial.
     */
    public RegisterBean getRegisterInfo() throws Exception {
        License license = FRCoreContext.getLicense();
        RegisterBean registerBean = new RegisterBean();
        registerBean.setRegisterStatus(generateRegisterStatusInfo());
        registerBean.setRegisterConfigInfo(generateRegisterConfigInfo());
        registerBean.setVersionInfo(generateRegisterVersionInfo());
        registerBean.setFunctionList(generateFunctionList(StringUtils.EMPTY));
        boolean isShowPlugin = !license.isOnTrial();
        registerBean.setShowPluginTable(isShowPlugin);
        if (isShowPlugin) {
            registerBean.setPluginRegisterInfo(generatePluginRegisterInfoList());
        }
        return registerBean;
    }

    public void exportRegisterInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // Reads the version info table as key/value rows (column 0 as key, column 1 as value) into
        // a JSON object, then exports four of those entries as a downloadable .rif text file.
        VersionInfoTableData vitd = new VersionInfoTableData();
        DataModel dm = vitd.createDataModel(Calculator.createCalculator());
        JSONObject appjo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        int len = dm.getRowCount();
        for (int i = 0; i < len; i++) {
            appjo.put(String.valueOf(dm.getValueAt(i, 0)), dm.getValueAt(i, 1));
        }
        JSONObject jo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT);
        // Only the first line of the server MAC list is exported; for example a value "aa\nbb"
        // gives "aa".
        jo.put("macaddress", appjo.getString("Re-all-server-mac").split("\n")[0]);
        jo.put("machinecode", appjo.getString("Re-uuid-in-system"));
        jo.put("appname", appjo.getString("Re-AppName"));
        jo.put("version", appjo.getString("Re-system-version"));
        byte[] regInfo = jo.toString().getBytes();
        String fileName = "RegistrationInformation";
        Browser browser = Browser.resolve(req);
        // The base name is encoded for the requesting browser before it goes into
        // Content-disposition with the .rif suffix added.
        fileName = browser.getEncodedFileName4Download(fileName);
        res.setContentType("text/plain");
        res.setHeader("extension", "rif");
        res.setHeader("Content-disposition", "attachment; filename=" + fileName + ".rif");
        ServletOutputStream outputStream = res.getOutputStream();
        try {
            outputStream.write(regInfo);
            outputStream.flush();
        } catch (Exception e) {

        } finally {
            outputStream.close();
        }
    }

    /**
     * A trial license gets only status failed and no items, matching getRegisterInfo, which hides
     * the plugin table for trials; otherwise the same ordered context list used for the full table
     * is paged.
     */
    public Map<String, Object> getPluginRegisterInfo(int page, int count) throws Exception {
        License license = FRCoreContext.getLicense();
        boolean isShowPlugin = !license.isOnTrial();
        if (!isShowPlugin) {
            Map<String, Object> map = new HashMap<>();
            map.put("status", "failed");
            return map;
        }
        List<PluginContext> pluginContexts = getAllPluginContexts();
        return getPluginRegisterInfo(pluginContexts, page, count);
    }

    public Map<String, Object> getFunctionList() throws Exception {
        Map<String, Object> result = new HashMap<>();
        List<FunctionSupportBean> functionList = new ArrayList<>();
        // Fetches the text SiteCenter holds for PLUGIN_PACKAGE_ALL; generateFunctionList parses it
        // as a JSON array to attach sub-items, and an empty value yields status failed with no
        // function list.
        String allPluginPackages = SiteCenter.getInstance().acquireUrlByKind(PLUGIN_PACKAGE_ALL);
        if (StringUtils.isNotEmpty(allPluginPackages)) {
            result.put("functionList", generateFunctionList(allPluginPackages));
        } else {
            result.put("status", "failed");
        }
        return result;
    }

    public Map<String, Object> uploadRegisterLic(HttpServletRequest req, HttpServletResponse res, String id) throws Exception{
        // Ids containing a dot split into more than one part and get an empty map, as does an id
        // with no stored attachment.
        String[] id_array = id.split("\\.");
        Map<String, Object> result = new HashMap<>();
        if (id_array.length != 1) {
            return result;
        }
        Attachment attach = AttachmentSource.getAttachment(id);
        if (attach == null) {
            return result;
        }
        String fileName = attach.getFilename();
        if (!fileName.endsWith(".lic")) {
            result.put("status", "failed");
            int dotIndex = fileName.indexOf(".");
            // The extension is taken from the first dot, so "a.b.txt" gives ".b.txt" and a name
            // with no dot gives an empty string; the reason reads extension, localized text, then
            // ".lic".
            String fileType = dotIndex < 0 ? "" : fileName.substring(dotIndex, fileName.length());
            result.put("reason", fileType  + Inter.getLocText("Fine-Dec_Invalid_File_Type_To_Upload") + ".lic");
            result.put("refresh", false);
            return result;
        }
        byte[] bytes = attach.getBytes();
        setUpHeader(req, res, attach);
        // The file is written before the controller is rebuilt, and the type is set to File
        // between destroy and init, so the new file and type are both in place when init runs; the
        // result is copied into a new map.
        flushLicToDisk(bytes);
        FineLicenseController.getInstance().destroy();
        setRegisterType();
        FineLicenseController.getInstance().init();
        FineLicenseController.getInstance().fireLicenseChanged();
        return new HashMap<>(FineLicenseController.getInstance().getLicRegisterResult());
    }

    /**
     * Uploads a plugin license through the plugin controller and blocks the calling thread until
     * the asynchronous callback has filled the shared result map; a non-.lic file returns failed
     * with a "message" key instead of "reason".
     */
    public Map<String, Object> uploadPluginLic(String id, String pluginId, String pluginVersion) throws Exception {
        final PluginMarker marker = PluginMarker.create(pluginId, pluginVersion);
        final Map<String, Object> result = new HashMap<>();
        Attachment attach = AttachmentSource.getAttachment(id);
        if (attach == null) {
            return result;
        }
        String fileName = attach.getFilename();
        if (!fileName.endsWith(".lic")) {
            result.put("status", "failed");
            int dotIndex = fileName.indexOf(".");
            String fileType = dotIndex < 0 ? "" : fileName.substring(dotIndex, fileName.length());
            result.put("message", fileType  + Inter.getLocText("Fine-Dec_Invalid_File_Type_To_Upload") + ".lic");
            result.put("refresh", false);
            return result;
        }
        byte[] bytes = attach.getBytes();
        // One-count latch: the callback counts down after its try/catch, so await returns even
        // when reading the result throws, and the latch makes the callback's map writes visible to
        // this thread.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        PluginManager.getController().uploadLicense(marker, bytes, new PluginTaskCallback() {
            @Override
            public void done(PluginTaskResult pluginTaskResult) {
                try {
                    if (pluginTaskResult.isSuccess()) {
                        PluginContext context = PluginManager.getContext(marker);
                        // A successful task can still leave the plugin unregistered; in that case
                        // the context's register message is reported with status failed.
                        if (context.isRegisterFailed()) {
                            result.put("status", "failed");
                            result.put("message", context.registerMessage());
                        } else {
                            result.put("status", "success");
                        }
                    } else {
                        result.put("status", "failed");
                        // On task failure the task's error code becomes the message.
                        result.put("message", pluginTaskResult.errorCode());
                    }
                } catch (Exception e) {
                    FineLoggerFactory.getLogger().error(e.getMessage(), e);
                }
                countDownLatch.countDown();
            }
        });
        countDownLatch.await();
        return result;
    }

    /**
     * Reports success or failed straight from the controller's dongle check, without rebuilding
     * the controller or changing configuration.
     */
    public Map<String, Object> validateDongleLic() throws Exception {
        Map<String, String> map = new HashMap<>();
        if (!FineLicenseController.getInstance().validateDongleLicense()) {
            map.put("status", "failed");
            return new HashMap<>(map);
        }
        map.put("status", "success");
        return new HashMap<>(map);
    }

    /**
     * Switches the source to the dongle: destroy the controller, store type Dongle, init, fire the
     * change, then return a copy of the file-style register result.
     */
    public Map<String, Object> connectDongleLic() throws Exception {
        FineLicenseController.getInstance().destroy();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                LicenseConfigManager.getInstance().setType(com.fr.base.regist.LicenseType.Dongle);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                // Names LicenseConfigManager as the configuration this worker changes, so the
                // update applies to it.
                return new Class[] {LicenseConfigManager.class};
            }
        });
        FineLicenseController.getInstance().init();
        FineLicenseController.getInstance().fireLicenseChanged();
        return new HashMap<>(FineLicenseController.getInstance().getLicRegisterResult());
    }

    public Map<String, Object> connectPrivateCloudServer(final String serverURL) throws Exception {
        // Rejects URLs holding characters barred for links before anything is torn down, so a bad
        // URL leaves the current license setup as it was.
        if (WebServiceUtils.containLimitChars(CharLimitType.LINK_LIMIT, serverURL)) {
            throw new SpecialCharProhibitException();
        }
        FineLicenseController.getInstance().destroy();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                LicenseConfigManager.getInstance().setServerAddress(serverURL);
                LicenseConfigManager.getInstance().setType(com.fr.base.regist.LicenseType.PrivateServer);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[] {LicenseConfigManager.class};
            }
        });
        FineLicenseController.getInstance().init();
        FineLicenseController.getInstance().fireLicenseChanged();
        // Server sources return the controller's server register result rather than the file
        // result.
        return new HashMap<>(FineLicenseController.getInstance().getServerRegisterResult());
    }

    /**
     * Falls back to file licensing by clearing the server address and storing type File; reports
     * success without reading the controller's result.
     */
    public Map<String, Object> disconnectPrivateCloudServer() throws Exception {
        Map<String, Object> result = new HashMap<>();
        FineLicenseController.getInstance().destroy();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                LicenseConfigManager.getInstance().setServerAddress("");
                LicenseConfigManager.getInstance().setType(com.fr.base.regist.LicenseType.File);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[] {LicenseConfigManager.class};
            }
        });
        FineLicenseController.getInstance().init();
        FineLicenseController.getInstance().fireLicenseChanged();
        result.put("status", "success");
        return result;
    }

    public Map<String, Object> connectPublicCloudServer(final String appKey, final String appSecretKey) throws Exception {
        FineLicenseController.getInstance().destroy();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                LicenseConfigManager.getInstance().setAppKey(appKey);
                // The secret arrives Base64 encoded and is decoded before storing; key, secret and
                // PublicServer type are set in the same worker.
                LicenseConfigManager.getInstance().setAppSecretKey(WebServiceUtils.getBase64DecodeStr(appSecretKey));
                LicenseConfigManager.getInstance().setType(com.fr.base.regist.LicenseType.PublicServer);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[] {LicenseConfigManager.class};
            }
        });
        FineLicenseController.getInstance().init();
        FineLicenseController.getInstance().fireLicenseChanged();
        return new HashMap<>(FineLicenseController.getInstance().getServerRegisterResult());
    }

    /**
     * Clears both keys and falls back to type File, then reports success without reading the
     * controller's result.
     */
    public Map<String, Object> disconnectPublicCloudServer() throws Exception {
        Map<String, Object> result = new HashMap<>();
        FineLicenseController.getInstance().destroy();
        Configurations.update(new Worker() {
            @Override
            public void run() {
                LicenseConfigManager.getInstance().setAppKey("");
                LicenseConfigManager.getInstance().setAppSecretKey("");
                LicenseConfigManager.getInstance().setType(com.fr.base.regist.LicenseType.File);
            }

            @Override
            public Class<? extends Configuration>[] targets() {
                return new Class[] {LicenseConfigManager.class};
            }
        });
        FineLicenseController.getInstance().init();
        FineLicenseController.getInstance().fireLicenseChanged();
        result.put("status", "success");
        return result;
    }

    public void removeLicense(int count) throws Exception{
        // Passes the count straight to FRCoreContext.removeLicense.
        FRCoreContext.removeLicense(count);
    }

    /**
     * 管理员的正式授权剩余天数不超过 REGISTER_EXPIRE_DAY 时发送到期提醒
     *
     * @param user 用户
     */
    public void checkLicExpireSoon(User user) {
        // Only admins holding a non-trial license are checked; everyone else returns at once.
        if (!UserService.getInstance().isAdmin(user.getId()) || FRCoreContext.getLicense().isOnTrial()) {
            return;
        }
        long deadline = FRCoreContext.getLicense().deadline();
        // Integer division truncates toward zero: 15.9 days left gives 15 and sends the reminder,
        // 16.2 gives 16 and does not; a passed deadline gives zero or less, which also sends.
        long leftDays = (deadline - Calendar.getInstance().getTimeInMillis()) / DAY_MILLISECONDS;
        if (leftDays <= REGISTER_EXPIRE_DAY) {
            String text = InterProviderFactory.getProvider().getLocText("Dec-Register_Expire_Days",
                    new String[] {String.valueOf(leftDays)});
            MessageService.getInstance().sendMessageByUser(user, text, "register", MessageUrlType.MODULE);
        }

    }

    /**
     * Status is 0 when BaseUtils.checkLicExist is false, 1 for a trial, 2 for a formal license;
     * the result bean then follows the source, with file or dongle versus cloud for a trial, and
     * file, dongle or cloud for a formal license.
     */
    private RegisterStatusBean generateRegisterStatusInfo() throws Exception {
        RegisterStatusBean registerStatusBean = new RegisterStatusBean();
        boolean notRegistered = !BaseUtils.checkLicExist();
        if (notRegistered) {
            registerStatusBean.setStatus(0);
            registerStatusBean.setRegisterResult(new RegisterResultNoneBean());
        } else if (FRCoreContext.getLicense().isOnTrial()) {
            registerStatusBean.setStatus(1);
            if (LicenseConfigManager.getInstance().isUseFile() || LicenseConfigManager.getInstance().isUseDongle()) {
                registerStatusBean.setRegisterResult(new RegisterLocalFailBean());
            } else {
                registerStatusBean.setRegisterResult(new RegisterCloudFailBean());
            }
        } else {
            registerStatusBean.setStatus(2);
            if (LicenseConfigManager.getInstance().isUseFile()){
                registerStatusBean.setRegisterResult(new RegisterSuccessBean());
            } else if (LicenseConfigManager.getInstance().isUseDongle()) {
                registerStatusBean.setRegisterResult(new RegisterDongleSuccessBean());
            } else {
                registerStatusBean.setRegisterResult(new RegisterCloudSuccessBean());
            }
        }
        return registerStatusBean;
    }

    /**
     * Collects the settings the page shows: license type as an int, server address, machine UUID,
     * app name and company name, plus MAC addresses when they can be read.
     */
    private RegisterConfigBean generateRegisterConfigInfo() throws Exception {
        RegisterConfigBean registerConfigBean = new RegisterConfigBean();
        registerConfigBean.setType(LicenseConfigManager.getInstance().getType().toInt());
        registerConfigBean.setServerAddress(LicenseConfigManager.getInstance().getServerAddress());
        registerConfigBean.setLocalMachineCode(GeneralUtils.getUUID());
        registerConfigBean.setLocalAppName(GeneralContext.getCurrentAppNameOfEnv());
        registerConfigBean.setCompanyName(FRContext.getCompanyName());
        try {
            registerConfigBean.setLocalMacAddress(GeneralUtils.getMacAddresses());
        } catch (IOException ignore) {
            // 取不到 mac 地址时忽略
        }
        return registerConfigBean;
    }


    private List<ProductVersion> generateRegisterVersionInfo() throws Exception {
        List<ProductVersion> list = ProductVersionManager.getInstance().getVersionList();
        return list;
    }

    /**
     * One bean per context from getAllPluginContexts, so the table keeps its order of failed,
     * trial, then registered plugins.
     */
    private List<PluginRegisterInfoBean> generatePluginRegisterInfoList() throws Exception {
        List<PluginRegisterInfoBean> pluginRegisterInfoList = new ArrayList<>();
        List<PluginContext> result = getAllPluginContexts();
        for (PluginContext pluginContext : result) {
            PluginRegisterInfoBean pluginRegisterInfoBean = new PluginRegisterInfoBean(pluginContext);
            pluginRegisterInfoList.add(pluginRegisterInfoBean);
        }
        return pluginRegisterInfoList;
    }

    /**
     * Builds the list in three parts: each base function point with its own support flag; each
     * installed paid plugin that is neither trial nor failed, marked supported; then, only for a
     * non-trial license whose JSON has a Plugin array, each purchased plugin not installed here.
     */
    private List<FunctionSupportBean> generateFunctionList(String pluginPackages) throws Exception {
        List<FunctionSupportBean> functions = new ArrayList<>();
        for (FunctionPoint func : BaseFunctionPoint.values()) {
            functions.add(new FunctionSupportBean().functionName(func.getLocaleKey())
                    .support(func.isSupport()).functionID(String.valueOf(func.getMarker())));
        }

        List<PluginContext> contexts = PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return !context.isFree() && !context.isOnTrial() && !context.isRegisterFailed();
            }
        });
        for (PluginContext context : contexts) {
            functions.add(new FunctionSupportBean().functionName(context.getName()).support(true)
                    .functionID(context.getID()));
        }
        JSONArray purchased = FRCoreContext.getLicense().getJSONObject().optJSONArray(LicenseItem.Plugin.getKey());
        if (FRCoreContext.getLicense().isOnTrial() || purchased == null) {
            return functions;
        }
        if (StringUtils.isNotEmpty(pluginPackages)) {
            ObjectMapper mapper = new ObjectMapper();
            // The package text must parse to a JSON array for this cast to hold.
            ArrayNode packages = (ArrayNode) mapper.readTree(pluginPackages);
            for (int i = 0; i < purchased.length(); i++) {
                // Each purchased entry is split on commas, field 0 being the plugin id and field 1
                // the display name; entries with fewer than two fields or an installed plugin are
                // skipped, e.g. "abc,Chart" with no plugin abc yields id abc, name Chart.
                String[] pluginInfo = purchased.getString(i).split(",");
                if (pluginInfo.length >= 2 && PluginManager.getContext(pluginInfo[0]) == null) {
                    FunctionSupportBean bean = new FunctionSupportBean().functionName(pluginInfo[1])
                            .support(true).functionID(pluginInfo[0]);
                    // Copies the subItems text from the first package object whose id matches;
                    // with no match the bean has no sub-items.
                    for (JsonNode node : packages) {
                        if (ComparatorUtils.equals(node.get("id").asText(), bean.getFunctionID())) {
                            bean.subItems(node.get("subItems").asText());
                            break;
                        }
                    }
                    functions.add(bean);
                }
            }
        } else {
            for (int i = 0; i < purchased.length(); i++) {
                String[] pluginInfo = purchased.getString(i).split(",");
                if (pluginInfo.length >= 2 && PluginManager.getContext(pluginInfo[0]) == null) {
                    functions.add(new FunctionSupportBean().functionName(pluginInfo[1]).support(true)
                            .functionID(pluginInfo[0]));
                }
            }
        }
        return functions;
    }

    /**
     * Stores type File in a Configurations.update worker on LicenseConfigManager;
     * uploadRegisterLic calls it between destroy and init.
     */
    private void setRegisterType() throws Exception {
        Configurations.update(new WorkerAdaptor(LicenseConfigManager.class) {
            @Override
            public void run() {
                LicenseConfigManager config = LicenseConfigManager.getInstance();
                config.setType(com.fr.base.regist.LicenseType.File);
            }
        });
    }

    private void setUpHeader(HttpServletRequest req, HttpServletResponse res, Attachment attach) throws UnsupportedEncodingException{
        String reportName = attach.getFilename();
        Browser browser = Browser.resolve(req);
        reportName = browser.getEncodedFileName4Download(reportName);
        res.setHeader("Pragma", "No-cache");
        res.setHeader("Cache-Control", "max-age=180");
        res.setContentType("application/x-msdownload");
    }

    /**
     * Writes the license bytes under the "resources" folder of the workspace resource store, named
     * by the common operator's license name.
     */
    private void flushLicToDisk(byte[] bytes) throws Exception{
        String licName = FRContext.getCommonOperator().getLicenseName();
        WorkContext.getWorkResource().write(StableUtils.pathJoin(new String[]{"resources", licName}), bytes);
    }

    /**
     * ListPageHelper.computeIndex sets a start index (inclusive) and end index (exclusive) for the
     * page; the map holds that page's beans, the computed page number, the full count and the
     * unregistered count.
     */
    private Map<String, Object> getPluginRegisterInfo(List<PluginContext> rawData, int pageNo, int pageSize) {
        ListPageHelper<PluginContext> listPageHelper = new ListPageHelper<>(pageNo, pageSize, rawData);
        listPageHelper = ListPageHelper.computeIndex(listPageHelper);
        List<PluginRegisterInfoBean> pageList = new ArrayList<>();
        int unRegisterCount = 0;
        for (int i = listPageHelper.getStart(); i < listPageHelper.getEnd(); i++) {
            PluginRegisterInfoBean bean = new PluginRegisterInfoBean(rawData.get(i));
            pageList.add(bean);
        }
        Map<String, Object> result = new HashMap<>();
        result.put("items", pageList);
        result.put("page", listPageHelper.getPageNo());
        result.put("allCount", rawData.size());
        // Counts across the whole list, not just the page; a plugin counts as unregistered when it
        // is on trial or its registration failed.
        for (PluginContext pluginContext : rawData) {
            if (pluginContext.isOnTrial() || pluginContext.isRegisterFailed()) {
                unRegisterCount ++;
            }
        }
        result.put("unRegisterCount", unRegisterCount);
        return result;
    }

    /**
     * Runs three queries over non-free plugins with filters that exclude each other (failed; trial
     * and not failed; neither), so no plugin is listed twice and failed ones come first; later
     * results are appended to the first list.
     */
    private List<PluginContext> getAllPluginContexts() {
        List<PluginContext> pluginContexts = PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return !context.isFree() && context.isRegisterFailed();
            }
        });

        pluginContexts.addAll(PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return !context.isFree() && context.isOnTrial() && !context.isRegisterFailed();
            }
        }));

        pluginContexts.addAll(PluginManager.getContexts(new PluginFilter() {
            @Override
            public boolean accept(PluginContext context) {
                return !context.isFree() && !context.isRegisterFailed() && !context.isOnTrial();
            }
        }));
        return pluginContexts;
    }
}
