/*
 * Sends requests under /plugin/public/{pluginId} to the plugin service manager without requiring
 * login, passing true for the flag the private controller sets to false. The sub-path is the path
 * info with the prefix plus id removed.
 */
package com.fr.web.controller.plugin;

import com.fr.decision.webservice.annotation.FinePathVariable;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.plugin.PluginServiceManager;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("pluginPublicService")
@RequestMapping("/plugin/public/{pluginId}")
@LoginStatusChecker(required = false)
public class PluginPublicService {

    /**
     * Must match the class mapping. For example, "/plugin/public/demo/x" with pluginId "demo"
     * yields "/x", and "/plugin/public/demo" alone yields "".
     */
    final static String PREFIX = "/plugin/public/";

    @RequestMapping(value = "/**")
    @ResponseBody
    public void handle(HttpServletRequest req, HttpServletResponse res,
                       @FinePathVariable("pluginId") String pluginId) throws Exception {
        PluginServiceManager.getInstance().handleRequest(req, res,
                true, pluginId, PluginServiceUtil.resolveSubPath(req.getPathInfo(), PREFIX + pluginId));
    }

}
