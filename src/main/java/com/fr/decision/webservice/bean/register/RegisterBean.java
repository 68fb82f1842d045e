/*
 * Gathers what a registration view needs into one bean: the overall status, the register
 * configuration, product version entries, per-plugin register rows, supported-function entries and
 * a flag for showing the plugin table. Each field is independent and set through its own accessor
 * pair with no checks, so list fields stay null until set and the getters return the stored lists
 * themselves.
 */
package com.fr.decision.webservice.bean.register;

import com.fr.decision.webservice.bean.BaseBean;
import com.fr.stable.version.ProductVersion;

import java.util.List;

/**
 * Register Entity bean which includes version information, register plugins information ,
 * entry status information and so on.
 */
public class RegisterBean extends BaseBean {

    private static final long serialVersionUID = -2655864668779918038L;
    private RegisterStatusBean registerStatus;
    private RegisterConfigBean registerConfigInfo;
    private List<ProductVersion> versionInfo;
    /**
     * Primitive, so it reads false unless a caller sets it.
     */
    private boolean showPluginTable;
    /**
     * Each entry already carries a status and message derived when it was built from a plugin
     * context.
     */
    private List<PluginRegisterInfoBean> pluginRegisterInfo;
    private List<FunctionSupportBean> functionList;

    public List<FunctionSupportBean> getFunctionList() {
        return functionList;
    }

    public void setFunctionList(List<FunctionSupportBean> functionList) {
        this.functionList = functionList;
    }

    public List<PluginRegisterInfoBean> getPluginRegisterInfo() {
        return pluginRegisterInfo;
    }

    public void setPluginRegisterInfo(List<PluginRegisterInfoBean> pluginRegisterInfo) {
        this.pluginRegisterInfo = pluginRegisterInfo;
    }

    public RegisterConfigBean getRegisterConfigInfo() {
        return registerConfigInfo;
    }

    public void setRegisterConfigInfo(RegisterConfigBean registerConfigInfo) {
        this.registerConfigInfo = registerConfigInfo;
    }

    public RegisterStatusBean getRegisterStatus() {
        return registerStatus;
    }

    public void setRegisterStatus(RegisterStatusBean registerStatus) {
        this.registerStatus = registerStatus;
    }

    public boolean isShowPluginTable() {
        return showPluginTable;
    }

    public void setShowPluginTable(boolean showPluginTable) {
        this.showPluginTable = showPluginTable;
    }

    public List<ProductVersion> getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(List<ProductVersion> versionInfo) {
        this.versionInfo = versionInfo;
    }
}
