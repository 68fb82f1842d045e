/*
 * Handles pre-check failures for desktop, non-AJAX requests by redirecting the browser. While the
 * server initializes it sends the browser to the initialization page; on an invalid login it sends
 * the browser to the login page, with the requested URL attached. When module privilege is missing
 * it writes nothing.
 */
package com.fr.decision.webservice.interceptor.handler;

import com.fr.base.Base64;
import com.fr.base.ServerConfig;
import com.fr.base.TemplateUtils;
import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.log.FineLoggerFactory;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * PC端请求处理错误页面问题
 */
public class RedirectAction extends PreHandlerAction {

    @Override
    public boolean accept(HttpServletRequest req) throws Exception {
        return !NetworkHelper.getDevice(req).isMobile() && !WebServiceUtils.ajaxRequest(req);
    }

    @Override
    public void dealServerInitStatus(HttpServletResponse res) throws Exception {
        // render fills the ${fineServletURL} placeholder before the redirect is sent.
        res.sendRedirect(TemplateUtils.render("${fineServletURL}/login/initialization"));
    }

    @Override
    public void dealLoginInvalidStatus(HttpServletRequest req, HttpServletResponse res, Exception e) throws Exception {
        // Logs only the message, without the stack trace that the factory's error logging
        // includes.
        FineLoggerFactory.getLogger().error(e.getMessage());
        // The original URL is turned into bytes in the server charset and Base64-encoded into the
        // login URL's origin parameter; render runs after appendQuery, so the placeholder is
        // resolved in the finished URL.
        String originalURL = NetworkHelper.getOriginalURL(req, false);
        String url = HttpToolbox.appendQuery("${fineServletURL}/login", "origin",
                Base64.encode(originalURL.getBytes(ServerConfig.getInstance().getServerCharset())));
        res.sendRedirect(TemplateUtils.render(url));
    }

    @Override
    public void dealNoModulePrivilege(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // 不做处理
    }
}
