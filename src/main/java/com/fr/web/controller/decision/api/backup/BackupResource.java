/*
 * HTTP endpoints under /{version}/backup for backup settings, per-module backup nodes and jar
 * updates. Each handler is a thin pass-through to the BackupService singleton and keeps no state
 * of its own. Reads wrap the service result in Response.ok, and writes return Response.success
 * once the service call returns. Exceptions thrown by the service are not caught here, so any rule
 * about call order or valid input is left to BackupService.
 */
package com.fr.web.controller.decision.api.backup;

import com.fr.decision.system.bean.BackupNodeBean;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.BackupConfigBean;
import com.fr.decision.webservice.v10.backup.BackupService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The class-level VisitRefer and RequestMapping apply to every handler below, so each route is
 * prefixed with the version segment.
 */
@VisitRefer(refer = "decision-management-maintenance")
@Controller
@RequestMapping("/{version}/backup")
public class BackupResource {

    /**
     * Returns the global backup configuration exactly as BackupService reports it.
     */
    @RequestMapping(value = "/config", method = RequestMethod.GET)
    @ResponseBody
    public Response getBackupConfig(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version) throws Exception {

        return Response.ok(BackupService.getInstance().getBackupConfig());
    }

    /**
     * Among this class's handlers, only this one carries a DecisionControllerLog annotation, so
     * updating the global configuration is the only action here tagged for the operation log.
     */
    @RequestMapping(value = "/config", method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(
            type = "Dec-Monitor-Menu_Backup_Restore",
            item = "Dec-Basic_Global_Settings",
            operate = "Dec-Log_Update"
    )
    public Response setBackupConfig(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version, @RequestBody BackupConfigBean backupConfigBean) throws Exception {

        // The whole request body is bound to BackupConfigBean and handed over as is; no fields are
        // checked or merged in this controller.
        BackupService.getInstance().setBackupConfig(backupConfigBean);
        return Response.success();
    }

    /**
     * Returns the backup details for one module, with the module named by the path segment.
     */
    @RequestMapping(value = "/{moduleName}/info", method = RequestMethod.GET)
    @ResponseBody
    public Response getModuleBackupConfig(HttpServletRequest req, HttpServletResponse res,
                                          @PathVariable("version") String version, @PathVariable("moduleName") String moduleName) throws Exception {

        return Response.ok(BackupService.getInstance().getModuleBackup(moduleName));
    }

    /**
     * Spring converts the {open} segment to a boolean, so /mod/auto/true turns automatic backup on
     * for module mod and /mod/auto/false turns it off.
     */
    @RequestMapping(value = "/{moduleName}/auto/{open}", method = RequestMethod.PUT)
    @ResponseBody
    public Response setAutoBackup(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version, @PathVariable("moduleName") String moduleName, @PathVariable("open") boolean open) throws Exception {

        BackupService.getInstance().setAutoBackup(moduleName, open);
        return Response.success();
    }

    @RequestMapping(value = "/{moduleName}/manual", method = RequestMethod.POST)
    @ResponseBody
    public Response manualBackup(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version, @PathVariable("moduleName") String moduleName, @RequestBody BackupNodeBean backupNodeBean) throws Exception {

        // Only the backup name is taken from the body bean; any other fields it carries are
        // ignored by this handler.
        BackupService.getInstance().manualBackup(moduleName, backupNodeBean.getBackupName());
        return Response.success();
    }

    /**
     * The node ids arrive as a JSON array in the body of a DELETE request and are passed to the
     * service together in one call.
     */
    @RequestMapping(value = "/{moduleName}/delete", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteBackupNodes(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version, @PathVariable("moduleName") String moduleName, @RequestBody String[] ids) throws Exception {

        BackupService.getInstance().deleteBackupNodes(moduleName, ids);
        return Response.success();
    }

    @RequestMapping(value = "/{moduleName}/rename", method = RequestMethod.PUT)
    @ResponseBody
    public Response renameBackupNode(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version, @PathVariable("moduleName") String moduleName, @RequestBody BackupNodeBean backupNodeBean) throws Exception {

        // The body bean supplies both the id of the node to rename and its new name.
        BackupService.getInstance().renameBackupNode(moduleName, backupNodeBean.getId(), backupNodeBean.getBackupName());
        return Response.success();
    }

    /**
     * Restores module moduleName from the backup node whose id is in the path.
     */
    @RequestMapping(value = "/{moduleName}/rollback/{id}", method = RequestMethod.POST)
    @ResponseBody
    public Response rollback(HttpServletRequest req, HttpServletResponse res,
                             @PathVariable("version") String version, @PathVariable("moduleName") String moduleName, @PathVariable("id") String id) throws Exception {

        BackupService.getInstance().rollback(moduleName, id);
        return Response.success();
    }

    /**
     * Starts the jar update through BackupService; its progress is read from the endpoint below.
     */
    @RequestMapping(value = "/update/jar", method = RequestMethod.POST)
    @ResponseBody
    public Response updateJar(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version) throws Exception {

        BackupService.getInstance().updateJar();
        return Response.success();
    }

    /**
     * Returns the service's current update progress, so a client can poll this after calling
     * /update/jar.
     */
    @RequestMapping(value = "/update/process", method = RequestMethod.GET)
    @ResponseBody
    public Response getUpdateProcess(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version) throws Exception {

        return Response.ok(BackupService.getInstance().getUpdateProcess());
    }

}
