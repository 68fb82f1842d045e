/*
 * Serves the email settings under /{version}/config/email. GET returns the stored configuration
 * from ConfigService, PUT stores a new EmailConfigBean, and POST cmd/test checks a configuration
 * sent in the body.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.EmailConfigBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.general.GeneralContext;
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
@RequestMapping(value = "/{version}/config/email")
public class EmailResource {

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getEmailConfig(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception{
        return Response.ok(ConfigService.getInstance().getEmailConfig());
    }

    /**
     * The value has no leading slash, but the framework still joins it under the class path,
     * giving /{version}/config/email/cmd/test.
     */
    @RequestMapping( value = "cmd/test", method = RequestMethod.POST)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Manage_PlatformModule", item = "Dec-User_Email", operate = "Dec-Log_Test")
    public Response testEmail(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestBody EmailConfigBean testBean) throws Exception{
        // Tests the bean from the request body together with the locale from GeneralContext. Any
        // result of the call is not returned; the handler answers Response.success once the call
        // completes without an exception.
        ConfigService.getInstance().testEmailConnection(testBean, GeneralContext.getLocale());
        return Response.success();
    }

    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    public Response setEmailConfig(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestBody EmailConfigBean bean) throws Exception{
        ConfigService.getInstance().setEmailConfig(bean);
        return Response.success();
    }
}
