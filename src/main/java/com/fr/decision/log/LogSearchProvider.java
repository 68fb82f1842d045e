package com.fr.decision.log;

/**
 * 日志存储的查询接口，由日志存储（如swift）提供
 */
public interface LogSearchProvider {

    /**
     * 标识
     *
     * @return 标识
     */
    String markString();

    /**
     * 日志数据总大小
     *
     * @return 字节数
     * @throws Exception 异常
     */
    long logTotal() throws Exception;
}
