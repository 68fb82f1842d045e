/*
 * HTTP endpoints under /{version}/cluster for reading and changing cluster settings: the cluster
 * on/off state, the status and file services, file consistency mode, cluster nodes and their
 * addresses, the network card selection strategy, the connection protocol and the
 * exception-warning configuration. Almost every handler delegates to the ClusterService singleton,
 * except the exception-warning pair, which goes through ConfigService. Getters wrap the service
 * result in Response.ok and setters return Response.success after the call. The controller holds
 * no state, and exceptions from either service propagate out of the handler.
 */
package com.fr.web.controller.decision.api.cluster;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.cluster.ClusterNodeBean;
import com.fr.decision.webservice.bean.cluster.FileServiceBean;
import com.fr.decision.webservice.bean.cluster.StatusServiceBean;
import com.fr.decision.webservice.bean.config.ClusterExceptionWarningBean;
import com.fr.decision.webservice.v10.cluster.ClusterService;
import com.fr.decision.webservice.v10.config.ConfigService;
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
 * The class-level annotations apply to every handler, so all routes share the version-prefixed
 * cluster path.
 */
@VisitRefer(refer = "decision-management-maintenance")
@Controller
@RequestMapping("/{version}/cluster")
public class ClusterResource {

    /**
     * Returns the cluster status object as ClusterService reports it.
     */
    @RequestMapping(value = "/status", method = RequestMethod.GET)
    @ResponseBody
    public Response getClusterStatus(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version) throws Exception {

        return Response.ok(ClusterService.getInstance().getClusterStatus());
    }

    /**
     * Opens the cluster through ClusterService; this endpoint takes no body or parameters.
     */
    @RequestMapping(value = "/open", method = RequestMethod.POST)
    @ResponseBody
    public Response openCluster(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version) throws Exception {

        ClusterService.getInstance().openCluster();
        return Response.success();
    }

    /**
     * The counterpart of /open; it closes the cluster through ClusterService without arguments.
     */
    @RequestMapping(value = "/close", method = RequestMethod.POST)
    @ResponseBody
    public Response closeCluster(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version) throws Exception {

        ClusterService.getInstance().closeCluster();
        return Response.success();
    }

    /**
     * GET and POST share the /status/service path and are told apart only by the HTTP method.
     */
    @RequestMapping(value = "/status/service", method = RequestMethod.GET)
    @ResponseBody
    public Response getStatusService(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version) throws Exception {

        return Response.ok(ClusterService.getInstance().getStatusService());
    }

    @RequestMapping(value = "/status/service", method = RequestMethod.POST)
    @ResponseBody
    public Response setStatusService(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version, @RequestBody StatusServiceBean statusServiceBean) throws Exception {

        // The bound StatusServiceBean is passed on unchanged, with no checks made in this
        // controller.
        ClusterService.getInstance().setStatusService(statusServiceBean);
        return Response.success();
    }

    /**
     * GET and POST share /file/service, in the same way as the status service pair above.
     */
    @RequestMapping(value = "/file/service", method = RequestMethod.GET)
    @ResponseBody
    public Response getFileService(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {

        return Response.ok(ClusterService.getInstance().getFileService());
    }

    @RequestMapping(value = "/file/service", method = RequestMethod.POST)
    @ResponseBody
    public Response setFileService(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version, @RequestBody FileServiceBean fileServiceBean) throws Exception {

        // The bound FileServiceBean goes to ClusterService without any validation in this
        // controller.
        ClusterService.getInstance().setFileService(fileServiceBean);
        return Response.success();
    }

    /**
     * Returns the file consistency mode reported by ClusterService; the mode can only be read
     * here, not set.
     */
    @RequestMapping(value = "/file/mode", method = RequestMethod.GET)
    @ResponseBody
    public Response getFileConsistenceMode(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version) throws Exception {

        return Response.ok(ClusterService.getInstance().getFileConsistenceMode());
    }

    /**
     * Although mapped to GET, this handler calls syncResourceCache and returns only a success
     * marker.
     */
    @RequestMapping(value = "/file/sync", method = RequestMethod.GET)
    @ResponseBody
    public Response syncResourceCache(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {

        ClusterService.getInstance().syncResourceCache();
        return Response.success();
    }

    /**
     * Returns the list of all cluster nodes known to ClusterService.
     */
    @RequestMapping(value = "/node/list", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllClusterNodes(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version) throws Exception {

        return Response.ok(ClusterService.getInstance().getAllClusterNodes());
    }

    /**
     * A single ClusterNodeBean from the body is passed to the service in one call.
     */
    @RequestMapping(value = "/node", method = RequestMethod.POST)
    @ResponseBody
    public Response setClusterNode(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version, @RequestBody ClusterNodeBean clusterNodeBean) throws Exception {

        ClusterService.getInstance().setClusterNode(clusterNodeBean);
        return Response.success();
    }

    /**
     * This handler changes nothing: it returns the addresses ClusterService lists as available for
     * the node identified by the clusterNodeId query parameter.
     */
    @RequestMapping(value = "/node/ip", method = RequestMethod.GET)
    @ResponseBody
    public Response setClusterNodeIp(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version, @RequestParam("clusterNodeId") String clusterNodeId) throws Exception {

        return Response.ok(ClusterService.getInstance().getAvailableAddresses(clusterNodeId));
    }

    /**
     * The strategy is taken from the last path segment, so POST /network/card/xyz passes "xyz". A
     * POST to /network/card/strategy would therefore pass the literal "strategy", while a GET to
     * that path is matched by the read handler below.
     */
    @RequestMapping(value = "/network/card/{strategy}", method = RequestMethod.POST)
    @ResponseBody
    public Response setNCSelectionStrategy(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version, @PathVariable("strategy") String strategy) throws Exception {

        ClusterService.getInstance().setNCSelectionStrategy(strategy);
        return Response.success();
    }

    /**
     * Returns the strategy that is currently set through the POST handler above.
     */
    @RequestMapping(value = "/network/card/strategy", method = RequestMethod.GET)
    @ResponseBody
    public Response getNCSelectionStrategy(HttpServletRequest req, HttpServletResponse res,
                                           @PathVariable("version") String version) throws Exception {

        return Response.ok(ClusterService.getInstance().getNCSelectionStrategy());
    }

    /**
     * Works like the strategy setter: the last path segment is the protocol string passed to
     * ClusterService, and a GET to /connection/protocol is handled by the read handler below.
     */
    @RequestMapping(value = "/connection/{protocol}", method = RequestMethod.POST)
    @ResponseBody
    public Response setProtocol(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version, @PathVariable("protocol") String protocol) throws Exception {

        ClusterService.getInstance().setConnectionProtocol(protocol);
        return Response.success();
    }

    /**
     * Returns the connection protocol currently set in ClusterService.
     */
    @RequestMapping(value = "/connection/protocol", method = RequestMethod.GET)
    @ResponseBody
    public Response getProtocol(HttpServletRequest req, HttpServletResponse res,
                                @PathVariable("version") String version) throws Exception {

        return Response.ok(ClusterService.getInstance().getConnectionProtocol());
    }

    /**
     * The warning configuration is read from ConfigService rather than ClusterService, although it
     * is exposed under the cluster path.
     */
    @RequestMapping(value = "/exception/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getClusterExceptionWarningConfig(HttpServletRequest req, HttpServletResponse res,
                                                     @PathVariable("version") String version) throws Exception {

        return Response.ok(ConfigService.getInstance().getClusterExceptionWarningConfig());
    }

    /**
     * Saves the warning configuration through ConfigService, using PUT where the other setters in
     * this class use POST.
     */
    @RequestMapping(value = "/exception/config", method = RequestMethod.PUT)
    @ResponseBody
    public Response setClusterExceptionWarningConfig(HttpServletRequest req, HttpServletResponse res,
                                                     @PathVariable("version") String version, @RequestBody ClusterExceptionWarningBean clusterExceptionWarningBean) throws Exception {

        ConfigService.getInstance().setClusterExceptionWarningConfig(clusterExceptionWarningBean);
        return Response.success();
    }

}
