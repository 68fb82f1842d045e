/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): why a plugin task failed, with its number and
 * the key of its message (its description).
 */
package com.fr.plugin.manage.control;

public enum PluginErrorCode {
    None(0, "Fine-Plugin_Task_Success"),
    NotZip(11, "Fine-Plugin_Error_Not_Zip"),
    NoPluginXml(12, "Fine-Plugin_Error_No_Plugin_Xml"),
    InvalidPluginXml(13, "Fine-Plugin_Error_Invalid_Plugin_Xml"),
    EnvVersionMismatch(14, "Fine-Plugin_Error_Env_Version"),
    AlreadyInstalled(15, "Fine-Plugin_Error_Already_Installed"),
    ClassLoadFailed(16, "Fine-Plugin_Error_Class_Load"),
    NotInstalled(21, "Fine-Plugin_Error_Not_Installed"),
    NotNewerVersion(22, "Fine-Plugin_Error_Not_Newer_Version"),
    DeleteFailed(23, "Fine-Plugin_Error_Delete"),
    BackupFailed(24, "Fine-Plugin_Error_Backup"),
    DownloadFailed(31, "Fine-Plugin_Error_Download"),
    NeedPay(32, "Fine-Plugin_Error_Need_Pay"),
    NoLicense(41, "Fine-Plugin_Error_No_License"),
    Unknown(99, "Fine-Plugin_Error_Unknown");

    private final int code;
    private final String description;

    PluginErrorCode(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
