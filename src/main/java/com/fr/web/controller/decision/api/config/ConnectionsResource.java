/*
 * Provides the data-connection endpoints: listing connections without passwords, reading a
 * connection's pool info, adding, updating, deleting and testing a connection, and opening or
 * shutting one down. Each handler delegates to the ConfigService singleton and either wraps the
 * result in Response.ok or answers Response.success. Most calls pass the caller's user id from
 * UserService.getCurrentUserId(req). openConnection instead passes the user name from
 * LoginService, and getConnectionPoolInfo and shutdownConnection pass no user.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.ConnectionInfoBean;
import com.fr.decision.webservice.v10.config.ConfigService;
import com.fr.decision.webservice.v10.login.LoginService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-connection")
@RequestMapping(value = "/{version}/config/connection")
public class ConnectionsResource {

    @RequestMapping(value = "/list", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getConnectionsInfos(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @RequestParam(value = "keyword", required = false) String keyword) throws Exception{
        // Lists connections for the user id taken from the request, through the ConfigService call
        // that returns them without passwords.
        return Response.ok(ConfigService.getInstance().getJDBCDatabaseConnectionsWithNoPassword(UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/pool/info", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getConnectionPoolInfo(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version,
                                          @RequestParam("connectionName") String connectionName) throws Exception{
        // connectionName is a required query parameter, so a request without it is rejected by the
        // framework before this method runs.
        return Response.ok(ConfigService.getInstance().getConnectionPoolInfo(connectionName));
    }

    /**
     * Shares its Java name with the /list handler but maps to /list/{privilegeType}. The segment
     * must convert to int: for example, /list/2 passes 2 to the two-argument ConfigService
     * overload, while a non-numeric segment fails before the method runs.
     */
    @RequestMapping(value = "/list/{privilegeType}", method = RequestMethod.GET)
    @VisitRefer(required = false)
    @ResponseBody
    public Response getConnectionsInfos(HttpServletRequest req, HttpServletResponse res,
                                        @PathVariable("version") String version,
                                        @PathVariable("privilegeType") int privilegeType,
                                        @RequestParam(value = "keyword", required = false) String keyword) throws Exception{
        return Response.ok(ConfigService.getInstance().getJDBCDatabaseConnectionsWithNoPassword(UserService.getInstance().getCurrentUserId(req), privilegeType));
    }

    @RequestMapping( method = RequestMethod.POST)
    @ResponseBody
    public Response addConnectionsConfig(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version,
                                          @RequestBody ConnectionInfoBean bean) throws Exception{
        // POST adds a connection and the PUT below updates one, both from a ConnectionInfoBean
        // body; any exception from ConfigService propagates instead of returning success.
        ConfigService.getInstance().addConnectionInfo(UserService.getInstance().getCurrentUserId(req), bean);
        return Response.success();
    }

    @RequestMapping( value = "/{connectionId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteConnectionInfo(HttpServletRequest req, HttpServletResponse res,
                                         @PathVariable("version") String version,
                                         @PathVariable("connectionId") String connectionId) throws Exception{
        // The id comes from the path, so DELETE .../connection/abc passes abc to ConfigService
        // along with the current user id.
        ConfigService.getInstance().deleteConnectionInfoById(UserService.getInstance().getCurrentUserId(req), connectionId);
        return Response.success();
    }

    @RequestMapping( method = RequestMethod.PUT)
    @ResponseBody
    public Response updateConnectionInfo(HttpServletRequest req, HttpServletResponse res,
                                                  @PathVariable("version") String version,
                                                  @RequestBody ConnectionInfoBean bean) throws Exception{
        ConfigService.getInstance().updateConnectionInfo(UserService.getInstance().getCurrentUserId(req), bean);
        return Response.success();
    }

    @RequestMapping(value ="/test", method = RequestMethod.POST)
    @ResponseBody
    public Response testConnectionData(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @RequestBody ConnectionInfoBean testBean) throws Exception{
        // Returns whatever testDataConnection yields for the bean in the body, which is passed
        // directly rather than as the id of a stored connection.
        return Response.ok(ConfigService.getInstance().testDataConnection(UserService.getInstance().getCurrentUserId(req), testBean));
    }

    /**
     * GET and DELETE on /{connectionId}/status form a pair: GET calls openConnection and returns
     * its result, while DELETE calls shutdownConnection and returns only success.
     */
    @RequestMapping( value = "/{connectionId}/status", method = RequestMethod.GET )
    @ResponseBody
    public Response openConnection(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @PathVariable("connectionId") String connectionId) throws Exception{
        // Unlike the other user-scoped handlers, this one passes the user name from LoginService
        // rather than the user id.
        return Response.ok(ConfigService.getInstance().openConnection(
                LoginService.getInstance().getUserNameFromRequest(req), connectionId));
    }

    @RequestMapping( value = "/{connectionId}/status", method = RequestMethod.DELETE )
    @ResponseBody
    public Response shutdownConnection(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version,
                                       @PathVariable("connectionId") String connectionId) throws Exception{
        // No user is passed here, only the connection id from the path.
        ConfigService.getInstance().shutdownConnection(connectionId);
        return Response.success();
    }


}
