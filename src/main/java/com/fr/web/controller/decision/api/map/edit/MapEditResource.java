/*
 * Serves the HTML page for map editing at a fixed path outside the versioned prefix. It fills a
 * parameter map with the platform title, the server charset and the style and script tags built
 * for the requesting browser, then renders a bundled HTML template with those values.
 */
package com.fr.web.controller.decision.api.map.edit;

import com.fr.base.ServerConfig;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.web.MapEditComponent;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * There is no class-level mapping, so the page answers at /map/edit itself, without a version
 * segment.
 */
@Controller
public class MapEditResource {
    @RequestMapping(value = "/map/edit", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public String page(HttpServletRequest req,
                       HttpServletResponse res) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        param.put("charset", ServerConfig.getInstance().getServerCharset());
        // Asset paths are resolved for the requesting browser, so the style and script tags can
        // differ from one client to another.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), MapEditComponent.KEY);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));

        // The keys put into param above are the values filled into this template.
        return WebServiceUtils.parseWebPageResource("/com/fr/web/controller/decision/entrance/resources/map_edit.html", param);

    }
}
