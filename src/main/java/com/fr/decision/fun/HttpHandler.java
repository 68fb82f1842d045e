package com.fr.decision.fun;

import com.fr.third.springframework.web.bind.annotation.RequestMethod;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 插件提供的一个web服务: 挂在 /plugin/public|private/{插件id} 下的路径, 处理该路径(及其下级路径)的请求
 */
public interface HttpHandler {

    /**
     * 处理的请求方法, null 表示所有方法
     */
    RequestMethod getMethod();

    /**
     * 挂载路径, 如 "/hello"
     */
    String getPath();

    /**
     * 是否公开服务(不需要登录, 在 /plugin/public 下), 否则在 /plugin/private 下需要登录
     */
    boolean isPublic();

    /**
     * Called for requests to the mount path and to paths below it.
     */
    void handle(HttpServletRequest req, HttpServletResponse res) throws Exception;
}
