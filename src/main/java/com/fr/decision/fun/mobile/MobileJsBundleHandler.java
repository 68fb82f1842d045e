/*
 * Plugin extension giving a named JavaScript bundle with separate Android and iOS file lists.
 */
package com.fr.decision.fun.mobile;

/**
 * 插件提供给移动端App的js包：名称和各平台的包文件（插件内的资源路径）
 */
public interface MobileJsBundleHandler {

    String XML_TAG = "MobileJsBundleHandler";

    String name();

    String[] pathsForAndroidBundle();

    String[] pathsForIOSBundle();
}
