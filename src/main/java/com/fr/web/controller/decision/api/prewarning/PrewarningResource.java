/*
 * Serves warning configuration and runtime monitoring under /{version}/warning/preview.
 * Configuration reads and writes go through the ConfigService singleton, history sessions and
 * system proposals come from EstimateMonitor, and memory queries, live session queries and session
 * kills go to FineSystemMonitorController. Handlers that call FineSystemMonitorController take an
 * optional clusterNodeId, which is null when the parameter is absent and is passed on as is. Each
 * handler returns Response.ok around its result, or Response.success after a write.
 */
package com.fr.web.controller.decision.api.prewarning;

import com.fr.decision.system.monitor.EstimateMonitor;
import com.fr.decision.system.monitor.controller.FineSystemMonitorController;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.PrewarningConfigBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.license.function.VT4FR;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * VisitRefer and FunctionSupport with VT4FR.AIOperation are set on the class, so whatever they
 * enforce applies to every handler below.
 */
@Controller
@VisitRefer(refer = "decision-management-maintenance")
@FunctionSupport(function = VT4FR.AIOperation)
@RequestMapping("/{version}/warning/preview")
public class PrewarningResource {

    /**
     * The root path serves both the GET and the PUT of the warning configuration, told apart only
     * by HTTP method.
     */
    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getPrewarningConfig(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        return Response.ok(ConfigService.getInstance().getPrewarningConfig());
    }

    /**
     * The DecisionControllerLog annotation supplies the log type, item and action keys for this
     * write, unlike the plugin handlers that build a message in code.
     */
    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Cache_Manage", item = "Dec-Intelligence_Call", operate = "Dec-Log_Update")
    public Response setPrewarningConfig(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestBody PrewarningConfigBean prewarning) throws Exception {
        // The bean is bound from the JSON body, and success is reported whenever
        // setPrewarningConfig returns without throwing.
        ConfigService.getInstance().setPrewarningConfig(prewarning);
        return Response.success();
    }

    @RequestMapping(value = "/session/history", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllHistorySessionInfo(HttpServletRequest req, HttpServletResponse res,
                                             @PathVariable("version") String version) throws Exception {
        // Takes no node id, unlike the FineSystemMonitorController handlers below.
        return Response.ok(EstimateMonitor.getInstance().getAllHistorySessionInfo());
    }

    @RequestMapping(value = "/memory/percent", method = RequestMethod.GET)
    @ResponseBody
    public Response getPercent(HttpServletRequest req, HttpServletResponse res,
                               @PathVariable("version") String version,
                               @RequestParam(value = "clusterNodeId", required = false) String nodeId) throws Exception {
        // nodeId is null when clusterNodeId is omitted, and that null is passed on as is for the
        // controller to handle.
        return Response.ok(FineSystemMonitorController.getInstance().getPercent(nodeId));
    }

    @RequestMapping(value = "/total/memory", method = RequestMethod.GET)
    @ResponseBody
    public Response getTotalMemory(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam(value = "clusterNodeId", required = false) String nodeId) throws Exception {
        // Same optional node id handling as getPercent, but the result comes from getMemory.
        return Response.ok(FineSystemMonitorController.getInstance().getMemory(nodeId));
    }

    @RequestMapping(value = "/session/live", method = RequestMethod.GET)
    @ResponseBody
    public Response getLiveSession(HttpServletRequest req, HttpServletResponse res,
                               @PathVariable("version") String version,
                               @RequestParam("timeInterval") int timeInterval,
                               @RequestParam("keyword") String keyword,
                               @RequestParam(value = "clusterNodeId", required = false) String nodeId) throws Exception {
        // timeInterval and keyword are both required; a missing or non-integer timeInterval is
        // rejected by Spring before this method runs.
        return Response.ok(FineSystemMonitorController.getInstance().getAllLiveSessionInfo(nodeId, timeInterval, keyword));
    }

    @RequestMapping(value = "/session/kill", method = RequestMethod.GET)
    @ResponseBody
    public Response getKillSession(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam("timeInterval") int timeInterval,
                                   @RequestParam(value = "clusterNodeId", required = false) String nodeId) throws Exception {
        // GET on /session/kill only returns a count over the given interval; the DELETE handler on
        // the same path does the actual kill.
        return Response.ok(FineSystemMonitorController.getInstance().getKillSessionCount(nodeId, timeInterval));
    }

    @RequestMapping(value = "/session/kill", method = RequestMethod.DELETE)
    @ResponseBody
    public Response killSessionById(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @RequestBody String[] sessionIds,
                                    @RequestParam(value = "clusterNodeId", required = false) String nodeId) throws Exception {
        // Session ids come from the JSON array body, and the operator's display name and IP are
        // read from the request and passed along with them.
        FineSystemMonitorController.getInstance().killSessionById(nodeId, sessionIds, LoginService.getInstance().getDisplayNameFromRequest(req), WebServiceUtils.getIpInfoFromRequest(req));
        return Response.success();
    }

    @RequestMapping(value = "/system/proposal", method = RequestMethod.GET)
    @ResponseBody
    public Response getMemoryProposal(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        // As with the history, the proposal comes from EstimateMonitor and takes no node id.
        return Response.ok(EstimateMonitor.getInstance().getSystemProposal());
    }

}
