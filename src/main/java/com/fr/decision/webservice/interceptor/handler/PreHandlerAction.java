package com.fr.decision.webservice.interceptor.handler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 错误预处理操作
 *
 */
public abstract class PreHandlerAction {

    /**
     * 判断是否使用该Handler进行处理
     *
     * @param req 要处理的请求
     * @return 是否能处理预处理问题
     */
    abstract public boolean accept(HttpServletRequest req) throws Exception;

    /**
     * 处理服务器在初始化状态操作
     *
     * @param res 交给处理的响应
     * @throws Exception
     */
    abstract public void dealServerInitStatus(HttpServletResponse res) throws Exception;

    /**
     * 处理用户登陆非法
     *
     * @param req 处理的请求
     * @param res 响应
     * @param e   发生的异常
     * @throws Exception
     */
    abstract public void dealLoginInvalidStatus(HttpServletRequest req, HttpServletResponse res, Exception e) throws Exception;

    /**
     * 处理用户没有模块权限的情况
     *
     * @param req 请求
     * @param res 响应
     * @throws Exception
     */
    abstract public void dealNoModulePrivilege(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
