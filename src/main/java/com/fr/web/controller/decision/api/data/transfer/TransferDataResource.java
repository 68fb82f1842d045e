/*
 * Exposes entry data transfer under /{version}/data/transference, and each handler forwards to the
 * DataTransferService singleton. The export side lists transferable entries, resolves related
 * resources for an ExportDataParameterBean, runs the export and reports its progress by user id.
 * The import side describes the data behind an attachId and then applies an
 * ImportDataParameterBean. Every handler except export wraps the service result in Response.ok;
 * export returns nothing and passes the servlet response to the service.
 */
package com.fr.web.controller.decision.api.data.transfer;

import com.fr.data.NetworkHelper;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.LoginStatusChecker;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.data.transfer.exportation.ExportDataParameterBean;
import com.fr.decision.webservice.bean.data.transfer.importation.ImportDataParameterBean;
import com.fr.decision.webservice.v10.data.transfer.DataTransferService;
import com.fr.decision.webservice.v10.login.TokenResource;
import com.fr.decision.webservice.v10.user.UserService;
import com.fr.license.function.VT4FR;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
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
@VisitRefer(refer = "decision-management-maintenance")
@FunctionSupport(function = VT4FR.AIOperation)
@RequestMapping("/{version}/data/transference")
public class TransferDataResource {
    @RequestMapping(value = "/entry/tree", method = RequestMethod.GET)
    @ResponseBody
    public Response getEntryTree(HttpServletRequest req, HttpServletResponse res,
                                 @PathVariable("version") String version) throws Exception {
        return Response.ok(DataTransferService.getInstance().getAllTransferringEntries());
    }

    @RequestMapping(value = "/relation/resources", method = RequestMethod.POST)
    @ResponseBody
    public Response getEntityRelatedResources(HttpServletRequest req, HttpServletResponse res,
                                              @PathVariable("version") String version,
                                              @RequestBody ExportDataParameterBean exportDataParams) throws Exception {
        // The JSON body binds to the same bean type that export later parses from its data
        // parameter, so one payload shape serves both calls.
        return Response.ok(DataTransferService.getInstance().getEntityRelatedResources(exportDataParams));
    }

    @RequestMapping(value = "/export", method = RequestMethod.POST, produces = "application/x-www-form-urlencoded")
    @LoginStatusChecker(tokenResource = TokenResource.COOKIE)
    @ResponseBody
    public void exportData(HttpServletRequest req, HttpServletResponse res,
                           @PathVariable("version") String version) throws Exception {
        // Export reads its parameters from a request parameter named data that holds JSON text,
        // not from a request body.
        String data = NetworkHelper.getHTTPRequestParameter(req, "data");
        // A fresh ObjectMapper parses that text. Malformed JSON makes readValue throw, and the
        // method does not catch the exception because it declares throws Exception.
        ExportDataParameterBean exportDataParameterBean = new ObjectMapper().readValue(data, ExportDataParameterBean.class);
        // The raw request and response go to the service with a user id read from the cookie,
        // which matches the cookie token source named on this handler.
        DataTransferService.getInstance().exportEntryData(req, res, UserService.getInstance().getCurrentUserIdFromCookie(req), exportDataParameterBean);
    }

    @RequestMapping(value = "/export/progress", method = RequestMethod.GET)
    @ResponseBody
    public Response dataExportProgress(HttpServletRequest req, HttpServletResponse res,
                                       @PathVariable("version") String version) throws Exception {
        // The lookup key is only a user id, taken here through getCurrentUserId rather than from
        // the cookie as export does. Both must resolve to the same user for a poll to match the
        // export.
        return Response.ok(DataTransferService.getInstance().getDataTransferProgress(UserService.getInstance().getCurrentUserId(req)));
    }

    @RequestMapping(value = "/import/infos", method = RequestMethod.GET)
    @ResponseBody
    public Response getImportDataInformation(HttpServletRequest req, HttpServletResponse res,
                                             @PathVariable("version") String version,
                                             @RequestParam("attachId") String attachId) throws Exception {
        // attachId is required by the RequestParam default, so Spring rejects a request without it
        // before the service is called.
        return Response.ok(DataTransferService.getInstance().displayImportingData(attachId));
    }

    @RequestMapping(value = "/import", method = RequestMethod.POST)
    @ResponseBody
    public Response importData(HttpServletRequest req, HttpServletResponse res,
                               @PathVariable("version") String version,
                               @RequestBody ImportDataParameterBean importDataParameterBean) throws Exception {
        return Response.ok(DataTransferService.getInstance().importEntryData(importDataParameterBean));
    }

}
