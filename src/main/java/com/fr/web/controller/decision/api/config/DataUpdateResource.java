/*
 * Reads and stores the data-update message configuration under /{version}/data/update through the
 * ConfigService singleton. GET returns it in Response.ok, and PUT stores a DataUpdateMsgBean body
 * and answers Response.success.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.bean.config.DataUpdateMsgBean;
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
@RequestMapping("/{version}/data/update")
public class DataUpdateResource {

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getDataUpdateMSG(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getDataUpdateMsgConfig());
    }

    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Response setDataUpdateMSG(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @RequestBody DataUpdateMsgBean bean) throws Exception {
        // Exceptions from the setter propagate through throws Exception, so success is returned
        // only after the store call finishes.
        ConfigService.getInstance().setDataUpdateMsgConfig(bean);
        return Response.success();
    }

}
