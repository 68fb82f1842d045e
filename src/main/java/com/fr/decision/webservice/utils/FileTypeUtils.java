/*
 * Maps a node's numeric expand type to the i18n key used as the object type in operation logs.
 * Four known codes get their own key.
 */
package com.fr.decision.webservice.utils;

/**
 * 目录节点扩展类型对应的国际化名称, 用于操作日志中的对象类型
 */
public class FileTypeUtils {

    private static final int HOME_PAGE = 2;
    private static final int DIRECTORY = 3;
    private static final int LINK = 5;
    private static final int FILE = 6;

    /**
     * @param expandType 节点的扩展类型
     * @return 该类型的国际化键
     */
    public static String getType(int expandType) {
        switch (expandType) {
            case HOME_PAGE:
                return "Dec-Basic_HomePage";
            case DIRECTORY:
                return "Dec-Directory";
            case LINK:
                return "Dec-Basic_Link";
            case FILE:
                return "Dec-Basic_Template";
            // Every other value falls back to the generic entry key, e.g. 0, 1, 4 or 7, as does
            // any code added later.
            default:
                return "Dec-Basic_Entry";
        }
    }
}
