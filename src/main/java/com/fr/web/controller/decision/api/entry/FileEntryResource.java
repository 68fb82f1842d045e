/*
 * Edits and deletes file entries addressed by fileId through EntryService, under the same
 * directory-management refer and BI function as the directory handlers. Both handlers drop any
 * service result and answer with a bare success, so the caller learns of a failure only if the
 * service throws.
 */
package com.fr.web.controller.decision.api.entry;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.annotation.FunctionSupport;
import com.fr.decision.webservice.annotation.VisitRefer;
import com.fr.decision.webservice.bean.entry.FileBean;
import com.fr.decision.webservice.v10.entry.EntryService;
import com.fr.license.function.VT4FR;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestBody;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@VisitRefer(refer = "decision-management-directory")
@RequestMapping("/{version}")
@FunctionSupport(function = VT4FR.FsBI)
public class FileEntryResource {
    @RequestMapping(value = "/file/{fileId}", method = RequestMethod.PUT)
    @ResponseBody
    public Response editFileEntry(HttpServletRequest req, HttpServletResponse res,
                                  @PathVariable("version") String version,
                                  @PathVariable("fileId") String fileId,
                                  @RequestBody FileBean fileBean) throws Exception {
        // The path id and the FileBean body go to editFileEntry unchanged.
        EntryService.getInstance().editFileEntry(fileId, fileBean);
        return Response.success();
    }

    @RequestMapping(value = "/file/{fileId}", method = RequestMethod.DELETE)
    @ResponseBody
    public Response deleteFileEntry(HttpServletRequest req, HttpServletResponse res,
                                    @PathVariable("version") String version,
                                    @PathVariable("fileId") String fileId) throws Exception {
        // Files are removed through the generic deleteEntry, the same call that directory and home
        // page deletion use. Its return value is not sent back here.
        EntryService.getInstance().deleteEntry(fileId);
        return Response.success();
    }

}
