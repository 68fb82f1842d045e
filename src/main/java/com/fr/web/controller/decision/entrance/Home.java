/*
 * Renders the platform's main HTML page for any path this controller matches. It collects
 * JSON-serialized user and system data, the server charset, the platform title and generated style
 * and script tags into one map. It then fills the bundled index.html resource with that map. The
 * user data is added only when a user is resolved from the request cookie.
 */
package com.fr.web.controller.decision.entrance;

import com.fr.base.ServerConfig;
import com.fr.decision.authority.data.User;
import com.fr.decision.config.AppearanceConfig;
import com.fr.decision.web.MainComponent;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller("decisionHome")
public class Home {

    @RequestMapping(value = "*", produces = "text/html")
    @ResponseBody
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    public String page(HttpServletRequest req, HttpServletResponse res) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        ObjectMapper mapper = new ObjectMapper();
        // The user comes from the request cookie, matching the cookie token source named in the
        // annotation above.
        User user = UserService.getInstance().getUserByRequestCookie(req);
        // With no user, the "personal" key is left out of the map rather than set to null, so the
        // template sees no personal data for anonymous requests.
        if (user != null) {
            param.put("personal", mapper.writeValueAsString(WebServiceUtils.createInitializeData(user)));
        }
        param.put("system", mapper.writeValueAsString(WebServiceUtils.createSystemConfig()));
        param.put("charset", ServerConfig.getInstance().getServerCharset());
        param.put("title", AppearanceConfig.getInstance().getPlatformTitle());
        // Asset paths are assembled for the resolved browser, so the tags can differ between
        // browsers. The style and script tags below are both derived from this one group.
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), MainComponent.KEY);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
        // Every collected value is passed to the page template in one call, and its result is the
        // HTML body returned.
        return WebServiceUtils.parseWebPageResource("/com/fr/web/controller/decision/entrance/resources/index.html", param);
    }
}
