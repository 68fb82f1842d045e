/*
 * Plugin for a mobile directory style, registered under its own XML tag.
 */
package com.fr.decision.fun.mobile;

/**
 * 插件提供的移动端目录（入口）风格：除js包外还有显示名和封面图
 */
public interface MobileDirectoryProvider extends MobileJsBundleHandler {

    String XML_TAG = "MobileDirectoryProvider";

    String text();

    String coverPath();
}
