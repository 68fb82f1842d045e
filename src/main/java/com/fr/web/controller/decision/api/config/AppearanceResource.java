/*
 * Serves the platform's appearance settings over HTTP in three pairs: the login page look, themes,
 * and page style. Each GET handler fetches the current value from the ConfigService singleton and
 * wraps it with Response.ok. Each PUT handler passes the JSON body, bound to a bean, to the
 * matching ConfigService setter and answers Response.success with no payload. The class keeps no
 * state of its own, so every read and write goes through the shared ConfigService instance.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.LoginAppearanceConfigBean;
import com.fr.decision.webservice.bean.config.StyleConfigBean;
import com.fr.decision.webservice.bean.config.ThemeConfigBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-appearance")
@RequestMapping("/{version}/config/appearance")
public class AppearanceResource {

    @RequestMapping(value = "/login", method = RequestMethod.GET)
    @ResponseBody
    public Response getLoginConfig(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getLoginAppearanceConfig());
    }

    /**
     * Any exception from binding the body or from the setter propagates through throws Exception,
     * so Response.success is returned only after the store call completes.
     */
    @RequestMapping(value = "/login", method = RequestMethod.PUT)
    @ResponseBody
    public Response setLoginConfig(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestBody LoginAppearanceConfigBean bean) throws Exception {
        ConfigService.getInstance().setLoginAppearanceConfig(bean);
        return Response.success();
    }

    /**
     * Themes use two paths: GET on the plural /themes returns the full list, while PUT on the
     * singular /theme takes one ThemeConfigBean to make current, and there is no PUT on /themes.
     */
    @RequestMapping(value = "/themes", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllThemes(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getAllThemes());
    }

    @RequestMapping(value = "/theme", method = RequestMethod.PUT)
    @ResponseBody
    public Response setCurrentTheme(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @RequestBody ThemeConfigBean bean) throws Exception {
        ConfigService.getInstance().setCurrentTheme(bean);
        return Response.success();
    }

    @RequestMapping(value = "/style", method = RequestMethod.GET)
    @ResponseBody
    public Response getStyleConfig(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getStyleConfig());
    }

    /**
     * Mirrors the login and theme setters: the whole StyleConfigBean from the body is handed to
     * ConfigService in one call.
     */
    @RequestMapping(value = "/style", method = RequestMethod.PUT)
    @ResponseBody
    public Response setStyleConfig(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @RequestBody StyleConfigBean bean) throws Exception {
        ConfigService.getInstance().setStyleConfig(bean);
        return Response.success();
    }
}
