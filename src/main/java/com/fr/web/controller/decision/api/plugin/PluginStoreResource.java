/*
 * Serves the plugin store endpoints under /{version}/plugin/store. Most handlers delegate to the
 * PluginStoreService singleton; the stored store username is read from MarketConfig, and passport
 * login goes through FinePassportService. The LoginStatusChecker annotation with the cookie token
 * resource sits on the class, so it covers every handler here. The /login path is split by HTTP
 * method: POST logs in, GET reads the stored username and DELETE clears the login info.
 */
package com.fr.web.controller.decision.api.plugin;

import com.fr.config.MarketConfig;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.bean.plugin.PluginStoreLoginInfoBean;
import com.fr.decision.webservice.v10.bbs.FinePassportService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.plugin.PluginStoreService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 插件商店相关接口
 */
@Controller
@RequestMapping("/{version}/plugin/store")
@LoginStatusChecker(tokenResource = TokenResource.COOKIE)
public class PluginStoreResource {

    /**
     * Returns a String with produces set to text/html, so the service's markup is written directly
     * as the response body instead of as a JSON Response.
     */
    @RequestMapping(value = "/init", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String initPluginStore(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        return PluginStoreService.getInstance().initPluginStore(req, res);
    }

    @RequestMapping(value = "/update", method = RequestMethod.POST)
    @ResponseBody
    public Response updatePluginStore(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        return PluginStoreService.getInstance().updatePluginStore(req, res);
    }

    @RequestMapping(value = "/project", method = RequestMethod.GET)
    @ResponseBody
    public Response getProjectInfo(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        // The service returns a ready Response, which is passed back unchanged.
        return PluginStoreService.getInstance().getProjectInfo();
    }

    @RequestMapping(value = "/login", method = RequestMethod.POST)
    @ResponseBody
    public Response loginPluginStore(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody PluginStoreLoginInfoBean storeLoginInfo) throws Exception {
        // The login bean is bound from the JSON body, and the servlet request and response go
        // along so the service can use them.
        return PluginStoreService.getInstance().loginPluginStore(req, res, storeLoginInfo);
    }

    @RequestMapping(value = "/login", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginInfo(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        // Reads the username straight from MarketConfig rather than through the store service, and
        // wraps it in Response.ok.
        return Response.ok(MarketConfig.getInstance().getBbsUsername());
    }

    @RequestMapping(value = "/login", method = RequestMethod.DELETE)
    @ResponseBody
    public Response clearLoginInfo(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        // clearLoginInfo returns nothing, so success is reported whenever it completes without
        // throwing.
        PluginStoreService.getInstance().clearLoginInfo();
        return Response.success();
    }

    @RequestMapping(value = "/url", method = RequestMethod.GET)
    @ResponseBody
    public Response getStoreURL(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        return Response.ok(PluginStoreService.getInstance().getStoreURL());
    }

    @RequestMapping(value = "/login/url", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginURL(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        // The map from the service is returned as is inside Response.ok.
        Map loginSite = PluginStoreService.getInstance().getLoginURL();
        return Response.ok(loginSite);
    }

    @RequestMapping(value = "/login/sync", method = RequestMethod.PUT)
    @ResponseBody
    public Response syncLoginInfo(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody PluginStoreLoginInfoBean storeLoginInfo) throws Exception {
        // The uid arrives as a string and is parsed to int first, so a null or non-numeric uid
        // throws NumberFormatException before fastLogin runs. The servlet response is handed over
        // so fastLogin can write to it.
        FinePassportService.getInstance().fastLogin(Integer.parseInt(storeLoginInfo.getUid()), storeLoginInfo.getUsername(), res);
        // Success is returned whenever fastLogin completes without throwing.
        return Response.success();
    }
}
