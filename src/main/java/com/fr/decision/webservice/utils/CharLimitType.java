/*
 * Lists the characters barred from a kind of input. getLimitChars returns a copy, so callers
 * cannot alter the shared array.
 */
package com.fr.decision.webservice.utils;

/**
 * 输入中不允许出现的字符的种类
 */
public enum CharLimitType {

    /**
     * 链接地址: 不允许能跳出属性或写入脚本的字符
     */
    LINK_LIMIT(new char[]{'<', '>', '"', '\''});

    private final char[] limitChars;

    CharLimitType(char[] limitChars) {
        this.limitChars = limitChars;
    }

    public char[] getLimitChars() {
        return limitChars.clone();
    }
}
