/*
 * Exposes the plugin management HTTP endpoints under /{version}/plugin. Each handler gets the
 * PluginService singleton and delegates to it, so all plugin state stays behind that service. Read
 * handlers wrap the service's list in Response.ok, while handlers whose service method already
 * returns a Response pass it back unchanged. Handlers that change installed plugins, or that
 * install or update from the store, first build an OperateMessage and submit it to MetricRegistry
 * before calling the service, so the record is sent even when the service call then throws. Local
 * disk install and update submit no such record.
 */
package com.fr.web.controller.decision.api.plugin;

import com.fr.decision.record.OperateMessage;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.plugin.PluginService;
import com.fr.intelli.record.MetricRegistry;
import com.fr.stable.StableUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 插件安装与升级
 */
@Controller
@RequestMapping("/{version}/plugin")
public class PluginResource {

    /**
     * GET and DELETE share the /installation path and are told apart only by HTTP method; this GET
     * wraps whatever list the service returns in Response.ok.
     */
    @RequestMapping(value = "/installation", method = RequestMethod.GET)
    @ResponseBody
    public Response getInstallationPluginList(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        List installationPlugins = PluginService.getInstance().getInstallationPluginList();
        return Response.ok(installationPlugins);
    }

    @RequestMapping(value = "/uninstall", method = RequestMethod.GET)
    @ResponseBody
    public Response getChargeUninstallPluginList(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        return Response.ok(PluginService.getInstance().getChargeUninstallPluginList());
    }

    /**
     * Shares the /installation/status path with the PUT handler below; this GET only reads, while
     * the PUT changes a plugin's status.
     */
    @RequestMapping(value = "/installation/status", method = RequestMethod.GET)
    @ResponseBody
    public Response getInstallPluginStatusList(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        return Response.ok(PluginService.getInstance().getInstallPluginStatusList());
    }

    @RequestMapping(value = "/installation/update", method = RequestMethod.GET)
    @ResponseBody
    public Response getInstallPluginUpdateList(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        return Response.ok(PluginService.getInstance().getInstallPluginUpdateList());
    }

    @RequestMapping(value = "/installation/status", method = RequestMethod.PUT)
    @ResponseBody
    public Response changeInstallPluginStatus(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam("pluginInfo") String pluginInfo,
            @RequestParam("username") String username) throws Exception {
        // The log record takes pluginInfo as its item together with the update action key. It is
        // submitted before changeInstallPluginStatus runs, so it exists even if the status change
        // fails.
        OperateMessage msg = OperateMessage.build("Dec-Management_Plugin",
                "Dec-Management_Plugin", pluginInfo, "Dec-Log_Update", "");
        MetricRegistry.getMetric().submit(msg);
        // Here the service result is not yet a Response, so it is wrapped in Response.ok; req and
        // res are handed through for the service to use.
        return Response.ok(PluginService.getInstance().changeInstallPluginStatus(req, res, pluginInfo, username));
    }

    /**
     * forceDelete has no default and Spring treats it as required, so a request without it, or
     * with a value that cannot convert to boolean, is rejected before this method runs.
     */
    @RequestMapping(value = "/installation", method = RequestMethod.DELETE)
    @ResponseBody
    public Response uninstallPlugin(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam("pluginMarker") String pluginMarker,
            @RequestParam(value = "forceDelete") boolean forceDelete,
            @RequestParam("username") String username) throws Exception {
        // Logged with the delete action key and pluginMarker as the item, before the uninstall
        // itself runs.
        OperateMessage msg = OperateMessage.build("Dec-Management_Plugin",
                "Dec-Management_Plugin", pluginMarker, "Dec-Log_Delete", "");
        MetricRegistry.getMetric().submit(msg);
        // The service builds the Response itself, so its status and body reach the client exactly
        // as returned.
        return PluginService.getInstance().uninstallPlugin(req, res, pluginMarker, forceDelete, username);
    }

    /**
     * 以下为插件商店相关的对外服务
     */
    @RequestMapping(value = "/store", method = RequestMethod.GET)
    @ResponseBody
    public Response getStorePluginList(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam("categories") String categories,
            @RequestParam("seller") String authorType,
            @RequestParam("fee") String chargeType,
            @RequestParam("scope") String scope) throws Exception {

        // All four filters are required request parameters, so a call missing any of them fails
        // binding; the 'seller' and 'fee' parameters arrive here as authorType and chargeType.
        return PluginService.getInstance().getStorePluginList(req,res, categories, authorType, chargeType, scope);
    }

    @RequestMapping(value = "/store/category", method = RequestMethod.GET)
    @ResponseBody
    public Response getStorePluginCategory(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version) throws Exception {
        // The service returns a ready Response, which is passed through unchanged.
        return PluginService.getInstance().getStorePluginCategory();
    }

    @RequestMapping(value = "/store/search", method = RequestMethod.GET)
    @ResponseBody
    public Response searchStorePlugin(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam("keyword") String keyword) throws Exception {
        // keyword is required, and the matches the service finds are wrapped in Response.ok.
        return Response.ok(PluginService.getInstance().searchStorePlugin(req, res, keyword));
    }

    @RequestMapping(value = "/store/installation", method = RequestMethod.POST)
    @ResponseBody
    public Response installStorePlugin(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam("pluginInfo") String pluginInfo,
            @RequestParam("username") String username) throws Exception {
        // The add action key with pluginInfo as the item is submitted before installStorePlugin
        // runs, so the record is sent even if the install throws.
        OperateMessage msg = OperateMessage.build("Dec-Management_Plugin",
                "Dec-Management_Plugin", pluginInfo, "Dec-Log_Add", "");
        MetricRegistry.getMetric().submit(msg);
        return PluginService.getInstance().installStorePlugin(req, res, pluginInfo, username);
    }

    @RequestMapping(value = "/store/installation", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateStorePlugin(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam("username") String username,
            @RequestBody String[] pluginids) throws Exception {
        // One record covers the whole batch: the id array from the JSON body goes through
        // StableUtils.join with ';' as the separator to form a single item string.
        OperateMessage msg = OperateMessage.build("Dec-Management_Plugin",
                "Dec-Management_Plugin", StableUtils.join(pluginids, ";"), "Dec-Log_Update", "");
        MetricRegistry.getMetric().submit(msg);
        return PluginService.getInstance().updateStorePlugin(req, res, pluginids, username);
    }

    /**
     * 本地安装与升级
     */
    @RequestMapping(value = "/disk/installation", method = RequestMethod.POST)
    @ResponseBody
    public Response installDiskPlugin(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam("username") String username,
            @RequestParam("id") String id) throws Exception {

        // Unlike the store install, local installs submit no OperateMessage; the id and username
        // go straight to the service, which returns the Response.
        return PluginService.getInstance().installDiskPlugin(req, res, id, username);
    }

    @RequestMapping(value = "/disk/installation", method = RequestMethod.PUT)
    @ResponseBody
    public Response updateDiskPlugin(HttpServletRequest req, HttpServletResponse res,
            @PathVariable("version") String version,
            @RequestParam("username") String username,
            @RequestParam("id") String id) throws Exception {
        // PUT on the same /disk/installation path routes here for updating; as with the local
        // install, no log record is submitted.
        return PluginService.getInstance().updateDiskPlugin(req, res, id, username);
    }

}
