/*
 * Manages cloud operation maintenance: reading and updating its configuration, switching it on,
 * triggering a manual run, and checking for or downloading a monthly data pack. Both data-pack
 * endpoints name a pack as treas followed by the year and the two-digit month, e.g. year 12 and
 * month 3 give treas1203. Verify looks for that name under the treasures directory. Download asks
 * CloudAnalysisManager to merge the files matching that date and streams the result. Configuration
 * handlers go through the CloudOperationMaintenanceService singleton, and the PUT and open
 * handlers carry @DecisionControllerLog.
 */
package com.fr.web.controller.decision.api.config;

import com.fr.analysis.cloud.AnalysisFileFilter;
import com.fr.analysis.cloud.CloudAnalysisManager;
import com.fr.base.extension.FileExtension;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.DecisionControllerLog;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.config.CloudOperationMaintenanceBean;
import com.fr.decision.webservice.v10.maintenance.CloudOperationMaintenanceService;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.log.FineLoggerFactory;
import com.fr.stable.StableUtils;
import com.fr.stable.StringUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-maintenance")
@RequestMapping(value = "/{version}/config/cloud")
public class CloudOperationMaintenanceResource {
    /**
     * Copy buffer for the download: 1024 * 1024 = 1,048,576 bytes, so each read moves at most 1
     * MiB to the response.
     */
    private static final int BUFFER = 1024 * 1024;
    private static final String TREASURES_PATH = "treasures";
    private static final String FILE_NAME = "treas";

    @RequestMapping(method = RequestMethod.GET)
    @ResponseBody
    public Response getCOMConfig(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version) throws Exception {
        return Response.ok(CloudOperationMaintenanceService.getInstance().getInfo());
    }

    @RequestMapping(value = "/manual", method = RequestMethod.GET)
    @ResponseBody
    public Response getManual(HttpServletRequest req, HttpServletResponse res,
                              @PathVariable("version") String version) throws Exception {
        // Calls CloudAnalysisManager.manual() and answers Response.success with no payload once
        // that call returns.
        CloudAnalysisManager.manual();
        return Response.success();
    }

    @RequestMapping(method = RequestMethod.PUT)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Cache_Manage", item = "Dec-Cloud_Operation_Maintenance", operate = "Dec-Log_Update")
    public Response putCOMConfig(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version,
                                 @RequestBody CloudOperationMaintenanceBean bean) throws Exception {
        CloudOperationMaintenanceService.getInstance().setConfig(bean);
        return Response.success();
    }

    @RequestMapping(value = "/open", method = RequestMethod.POST)
    @ResponseBody
    @DecisionControllerLog(type = "Dec-Cache_Manage", item = "Dec-Cloud_Operation_Maintenance", operate = "Dec-Log_Open")
    public Response postOpen(HttpServletRequest req, HttpServletResponse res,
                             @PathVariable("version") String version) throws Exception {
        // Always passes true; no handler in this class calls setOpen(false).
        CloudOperationMaintenanceService.getInstance().setOpen(true);
        return Response.success();
    }

    @RequestMapping(value = "/verify", method = RequestMethod.GET)
    @ResponseBody
    public Response verifyDataPack(HttpServletRequest req, HttpServletResponse res,
                                   @PathVariable("version") String version,
                                   @RequestParam("year") int year,
                                   @RequestParam("month") int month) throws Exception {
        Map<String, Object> result = new HashMap<>();
        // Only the month is zero-padded: month 3 becomes 03, while the year is appended as given.
        String path = StableUtils.pathJoin(new String[]{TREASURES_PATH, FILE_NAME + year + String.format("%02d", month)});
        // Reports failure only when neither form exists: the pack counts as present if the path is
        // a directory, or if something exists at the same path plus the ZIP suffix.
        if (!ResourceIOUtils.isDirectory(path) && !ResourceIOUtils.exist(path + FileExtension.ZIP.getSuffix())) {
            result.put("status", "failed");
            result.put("message", "Dec-Cloud_Operation_Maintenance_Data_Pack_Not_Exist");
        } else {
            result.put("status", "success");
            result.put("message", "Dec-Cloud_Operation_Maintenance_Data_Pack_Verify_Success");
        }
        return Response.ok(result);
    }

    @RequestMapping(value = "/download", method = RequestMethod.GET)
    @ResponseBody
    public Response downloadDataPack(HttpServletRequest req, HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @RequestParam("year") int year,
                                     @RequestParam("month") int month) throws Exception {
        // The string is declared final because the anonymous filter below captures it; it holds
        // the same year-plus-padded-month string that verify builds.
        final String date = year + String.format("%02d", month);
        String zipName = FILE_NAME + date + FileExtension.ZIP.getSuffix();
        String readPath = CloudAnalysisManager.mergeFile(new AnalysisFileFilter() {
            @Override
            public boolean accept(String s) {
                // This is a plain substring test, so any file name with the date digits anywhere
                // in it, such as 1203, is passed to the merge.
                return s.contains(date);
            }
        });
        // When the merge yields no path, the handler answers Response.success without writing a
        // body, so the client receives no zip.
        if (StringUtils.isEmpty(readPath)) {
            return Response.success();
        }

        byte[] buffer = new byte[BUFFER];
        InputStream inputStream = null;
        ServletOutputStream servletOutputStream = null;
        try {
            // Encoding, content type and headers are set before getOutputStream and the first
            // write, since headers cannot change once the body starts being sent.
            res.setCharacterEncoding("UTF-8");
            res.setContentType("application/zip");
            res.setHeader("extension", "zip");
            // Offers the browser a file name such as treas1203 followed by the ZIP suffix.
            res.setHeader("Content-disposition", "attachment; filename=" + zipName);
            inputStream = ResourceIOUtils.read(readPath);
            servletOutputStream = res.getOutputStream();
            int bytesRead = 0;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                servletOutputStream.write(buffer, 0, bytesRead);
            }
            servletOutputStream.flush();
        } catch (IOException e) {
            // Read or write failures are logged by message only and not rethrown, so execution
            // still reaches the final Response.success.
            FineLoggerFactory.getLogger().error(e.getMessage());
        } finally {
            // Each stream is closed in its own try, so an IOException while closing the input
            // still lets the output close.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
            try {
                if (servletOutputStream != null) {
                    servletOutputStream.close();
                }
            } catch (IOException e) {
                FineLoggerFactory.getLogger().error(e.getMessage());
            }
        }
        return Response.success();
    }
}
