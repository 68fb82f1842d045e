/*
 * Plugin extension, registered under XML_TAG, that supplies one platform theme.
 */
package com.fr.decision.fun;

/**
 * 插件接口: 平台主题, 在外观设置中可选的主题的名字、显示文字和封面图路径
 */
public interface ThemeVariousProvider {

    String XML_TAG = "ThemeVariousProvider";

    String name();

    String text();

    String coverPath();
}
