/*
 * Handles cache settings under /{version}/config/cache: the cache configuration as a whole through
 * CacheConfigBean, and a single reload-template flag on its own path. Reads come back in
 * Response.ok, writes answer Response.success, and all state is held by the ConfigService
 * singleton.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.CacheConfigBean;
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
@VisitRefer(refer = "decision-management-system")
@RequestMapping("/{version}/config/cache")
public class CacheResource {

    /**
     * With no value attribute, this GET and the PUT below map to the class path itself,
     * /{version}/config/cache.
     */
    @RequestMapping( method = RequestMethod.GET)
    @ResponseBody
    public Response getCacheConfig(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getCacheConfig());
    }

    @RequestMapping( method = RequestMethod.PUT)
    @ResponseBody
    public Response setCacheConfig(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestBody CacheConfigBean bean) throws Exception {
        ConfigService.getInstance().setCacheConfig(bean);
        return Response.success();
    }

    @RequestMapping(value = "/template", method = RequestMethod.GET)
    @ResponseBody
    public Response getCacheReloadTemplate(HttpServletRequest req, HttpServletResponse res,
                                             @PathVariable("version") String version) throws Exception{
        return Response.ok(ConfigService.getInstance().getCacheReloadTemplate());
    }

    /**
     * The flag travels in the path rather than a body, e.g. PUT .../template/true sets it to true;
     * the framework converts the segment to boolean before the method runs, and a segment it
     * cannot convert fails the request without reaching ConfigService.
     */
    @RequestMapping(value = "/template/{reload}", method = RequestMethod.PUT)
    @ResponseBody
    public Response setCacheReloadTemplate(HttpServletRequest req, HttpServletResponse res,
                                             @PathVariable("version") String version,
                                           @PathVariable("reload") boolean reload) throws Exception{
        ConfigService.getInstance().setCacheReloadTemplate(reload);
        return Response.success();
    }
}
