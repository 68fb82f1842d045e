/*
 * Wraps plugin JavaScript in a template that receives the plugin id and the original script.
 * accept allows this only for paths ending in ".js" when the request has a non-empty pluginId
 * parameter that passes the SQL character check. modify reads the same parameter again and renders
 * the wrapper around the content.
 */
package com.fr.web.controller.plugin;

import com.fr.base.TemplateUtils;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StringUtils;
import com.fr.web.controller.common.FileContentModificator;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class PluginFileContentModificator implements FileContentModificator {

    @Override
    public boolean accept(HttpServletRequest req, String path) {
        final String pluginId = req.getParameter("pluginId");
        return StringUtils.isNotEmpty(pluginId) && !WebServiceUtils.containSQLChars(pluginId) &&
                StringUtils.isNotEmpty(path) && path.endsWith(".js");
    }

    @Override
    public String modify(String content, HttpServletRequest req, String path) {
        // The id is not checked here; only accept checks it.
        final String pluginId = req.getParameter("pluginId");
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("pluginId", pluginId);
        paramMap.put("pluginJSCode", content);
        try {
            return TemplateUtils.renderTemplate("/com/fr/web/controller/plugin/wrapper.tpl", paramMap);
        } catch (IOException e) {
            FineLoggerFactory.getLogger().error("wrap plugin js error", e);
            return content;
        }
    }
}
