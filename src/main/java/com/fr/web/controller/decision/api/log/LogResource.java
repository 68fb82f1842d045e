/*
 * Spring controller for log settings and log cleanup under the versioned path prefix. Reading and
 * writing the cleanup configuration both delegate to the LogService singleton, and so does a
 * manual cleanup run whose result is returned. Writing the settings is the only handler carrying
 * an operation-log annotation.
 */
package com.fr.web.controller.decision.api.log;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.bean.config.LogCleanBean;
import com.fr.decision.webservice.v10.log.LogService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}")
public class LogResource {

    /**
     * Returns the current cleanup settings; the PUT handler below writes to the same path.
     */
    @RequestMapping(value = "/log/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getLogConfig(HttpServletRequest req,
                                 HttpServletResponse res,
                                 @PathVariable("version") String version) throws Exception {
        return Response.ok(LogService.getInstance().getLogConfig());
    }

    @RequestMapping(value = "/log/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Log", item = "Dec-Log_Settings", operate = "Dec-Log_Update")
    public Response setLogConfig(HttpServletRequest req,
                                 HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @RequestBody LogCleanBean bean) throws Exception {
        LogService.getInstance().setLogConfig(bean);
        return Response.success();
    }

    /**
     * The time segment is bound to an int, so a non-numeric value fails binding before cleanLog is
     * called.
     */
    @RequestMapping(value = "/log/clean/{time}", method = RequestMethod.POST)
    @ResponseBody
    public Response cleanLog(HttpServletRequest req,
                             HttpServletResponse res,
                             @PathVariable("version") String version,
                             @PathVariable("time") int time) throws Exception {
        // The value returned by cleanLog is passed back to the caller inside Response.ok.
        return Response.ok(LogService.getInstance().cleanLog(time));
    }

}
