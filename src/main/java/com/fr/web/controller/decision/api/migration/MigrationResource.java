/*
 * Spring controller for moving platform data into another database, served under the versioned
 * migration prefix. It lists the dialect classes, reports the migration status, and reads and
 * updates the target FineDB configuration. It can test a connection, check for existing data and
 * start the transfer, and every one of these steps delegates to the MigrationService singleton. It
 * also renders the migration page, filling the template with asset tags, a flag saying whether the
 * cookie user is the migration operator, and a JSON block of system settings.
 */
package com.fr.web.controller.decision.api.migration;

import com.fr.base.ServerConfig;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.web.MigrationComponent;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.bean.migration.DBConfigBean;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.decision.webservice.v10.migration.MigrationService;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.log.FineLoggerFactory;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;
import com.fr.web.Browser;
import com.fr.web.struct.AtomBuilder;
import com.fr.web.struct.PathGroup;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}/migration")
@LoginStatusChecker(required = false)
public class MigrationResource {

    /**
     * Returns the dialect classes to offer when the user picks the target database type.
     */
    @RequestMapping(value = "/dialect", method = RequestMethod.GET)
    @ResponseBody
    public Response getDialectClasses(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {

        return Response.ok(MigrationService.getInstance().getDialectClassList());
    }

    @RequestMapping(value = "/status", method = RequestMethod.GET)
    @ResponseBody
    public Response getStatus(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {

        return Response.ok(MigrationService.getInstance().getStatus());
    }

    /**
     * Returns the current FineDB settings; the POST handler further down writes to the same path.
     */
    @RequestMapping(value = "/config/finedb", method = RequestMethod.GET)
    @ResponseBody
    public Response getFineDBConfig(HttpServletRequest req,
                              HttpServletResponse res,
                              @PathVariable("version") String version) throws Exception {

        return Response.ok(MigrationService.getInstance().getFineDBConfig());
    }

    @RequestMapping(value = "/action", method = RequestMethod.PUT)
    @ResponseBody
    public Response startTransfer(HttpServletRequest req,
                                  HttpServletResponse res,
                                  @PathVariable("version") String version) throws Exception {
        // If the current user id cannot be resolved, the message is logged at info level and the
        // transfer still starts, with an empty operator id.
        String operatorId;
        try {
            operatorId = UserService.getInstance().getCurrentUserId(req);
        } catch (Exception e) {
            operatorId = "";
            FineLoggerFactory.getLogger().info(e.getMessage());
        }
        // Unlike page below, a failed lookup here reaches the service as "" and not as null.
        MigrationService.getInstance().startTransfer(operatorId);

        return Response.success();
    }

    @RequestMapping(value = "/check", method = RequestMethod.PUT)
    @ResponseBody
    public Response checkDataExist(HttpServletRequest req,
                                   HttpServletResponse res,
                                   @PathVariable("version") String version) throws Exception {

        // The check runs as a PUT with no body, and its result goes back inside Response.ok.
        return Response.ok(MigrationService.getInstance().checkDataExist());
    }

    @RequestMapping(value = "/test", method = RequestMethod.PUT)
    @ResponseBody
    public Response testDBConnection(HttpServletRequest req,
                              HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestBody DBConfigBean config) throws Exception {

        // A failing connection test is expected to throw, so success is returned only when the
        // call completes.
        MigrationService.getInstance().testDBConnection(config);

        return Response.success();
    }

    @RequestMapping(value = "/config/finedb", method = RequestMethod.POST)
    @ResponseBody
    public Response updateFineDBConfig(HttpServletRequest req,
                              HttpServletResponse res,
                              @PathVariable("version") String version,
                              @RequestBody DBConfigBean config) throws Exception {

        MigrationService.getInstance().updateFineDBConfig(config);

        return Response.success();
    }

    /**
     * Renders the migration page; the user id is read from the cookie because a plain browser page
     * request carries no other token.
     */
    @RequestMapping(value = "/page", method = RequestMethod.GET, produces = "text/html")
    @ResponseBody
    public String page(
                                HttpServletRequest req
                                ) throws Exception {

        // operatorId stays null when the cookie lookup throws; the error is logged and rendering
        // goes on.
        String operatorId = null;
        Map<String, Object> param = new HashMap<String, Object>();
        try {
            operatorId = UserService.getInstance().getCurrentUserIdFromCookie(req);
        } catch (Exception e) {
            FineLoggerFactory.getLogger().error(e.getMessage());
        }
        param.put("charset", ServerConfig.getInstance().getServerCharset());
        PathGroup group = AtomBuilder.create().buildAssembleFilePath(Browser.resolve(req), MigrationComponent.KEY);
        param.put("styleTag", AtomBuilder.create().toHtmlTag(group.toStylePathGroup()));
        param.put("scriptTag", AtomBuilder.create().toHtmlTag(group.toScriptPathGroup()));
        // The flag comes from MigrationContext for the resolved id, which may be null after a
        // failed lookup.
        param.put("isMigrationOperator",  MigrationContext.getInstance().isMigrationOperator(operatorId));

        // The system settings are serialized to a JSON string with Jackson, so the template
        // receives a string rather than a map.
        param.put("system",  new ObjectMapper().writeValueAsString(createSystemConfig()));
        return WebServiceUtils.parseWebPageResource("/com/fr/web/controller/decision/entrance/resources/migration.html",
                param);
    }

    /**
     * Builds the system settings for the page; at present it holds only the hyperlink entries from
     * WebServiceUtils.
     */
    private Map<String, Object> createSystemConfig() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("hyperlink",  WebServiceUtils.getHyperlinks());
        return data;
    }
}
