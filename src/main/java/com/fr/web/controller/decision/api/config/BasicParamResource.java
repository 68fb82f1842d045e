/*
 * Exposes two groups of platform parameters under /{version}/config. The basic parameters are read
 * and written as one BasicParamBean through ConfigService. The visualization parameters are read
 * through WebServiceUtils and written one category at a time. GET handlers return the current
 * values inside Response.ok, and PUT handlers store the body and answer Response.success without
 * data.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.BasicParamBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-system")
@RequestMapping("/{version}/config")
public class BasicParamResource {
    
    @RequestMapping(value = "/basic/param", method = RequestMethod.GET)
    @ResponseBody
    @VisitRefer(required = false)
    public Response getBasicParam(HttpServletRequest req, HttpServletResponse res,
                           @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getBasicParam());
    }

    @RequestMapping(value = "/basic/param", method = RequestMethod.PUT)
    @ResponseBody
    public Response setBasicParam(HttpServletRequest req, HttpServletResponse res,
                       @PathVariable("version") String version,
                       @RequestBody BasicParamBean bean) throws Exception {
        ConfigService.getInstance().setBasicParam(bean);
        return Response.success();
    }

    @RequestMapping(value = "/visualization/param", method = RequestMethod.GET)
    @ResponseBody
    @VisitRefer(required = false)
    public Response getVisualizationParam(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version) throws Exception {
        return Response.ok(WebServiceUtils.getVisualizationParam());
    }

    /**
     * The category comes from the path and the body is an untyped JSON object bound to a map, so a
     * PUT to /visualization/param/{category} hands that one category's key-value pairs to
     * WebServiceUtils, and which keys are accepted is decided there.
     */
    @RequestMapping(value = "/visualization/param/{category}", method = RequestMethod.PUT)
    @ResponseBody
    public Response setVisualizationParam(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                          @PathVariable("category") String category,
                                  @RequestBody Map<String, Object> param) throws Exception {
        WebServiceUtils.setVisualizationParam(category, param);
        return Response.success();
    }
}
