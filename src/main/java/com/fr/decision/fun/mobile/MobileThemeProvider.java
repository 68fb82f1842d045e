/*
 * Plugin extension, under XML_TAG, supplying one mobile theme and its style file.
 */
package com.fr.decision.fun.mobile;

/**
 * 插件提供的移动端主题：名称、显示名、封面图，以及插件内主题样式配置（json）的路径
 */
public interface MobileThemeProvider {

    String XML_TAG = "MobileThemeProvider";

    String name();

    String text();

    String coverPath();

    String configPath();
}
