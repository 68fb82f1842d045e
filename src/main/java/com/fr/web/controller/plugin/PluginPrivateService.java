/*
 * Sends cookie-authenticated requests under /plugin/private/{pluginId} to the plugin service
 * manager. It passes false for the flag that the public controller sets to true. The sub-path
 * handed on is the path info with the prefix plus plugin id stripped.
 */
package com.fr.web.controller.plugin;

import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.plugin.PluginServiceManager;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("pluginPrivateService")
@RequestMapping("/plugin/private/{pluginId}")
@LoginStatusChecker(tokenResource = TokenResource.COOKIE)
public class PluginPrivateService {

    /**
     * Must match the class mapping so the prefix can be stripped. For example, path info
     * "/plugin/private/demo/a.js" with pluginId "demo" yields "/a.js".
     */
    final static String PREFIX = "/plugin/private/";

    @RequestMapping(value = "/**")
    @ResponseBody
    public void handle(HttpServletRequest req, HttpServletResponse res,
                       @FinePathVariable("pluginId") String pluginId) throws Exception {
        PluginServiceManager.getInstance().handleRequest(req, res,
                false, pluginId, PluginServiceUtil.resolveSubPath(req.getPathInfo(), PREFIX + pluginId));
    }

}
