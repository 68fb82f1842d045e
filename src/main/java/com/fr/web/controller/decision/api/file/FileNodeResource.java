/*
 * Spring controller that lists files ending in ".class" for a tree view under the versioned path
 * prefix. One endpoint returns the nodes under a caller-given parent path; the other walks the
 * whole tree recursively. Both handlers pass the same suffix filter to WebServiceUtils and wrap
 * the resulting nodes in Response.ok.
 */
package com.fr.web.controller.decision.api.file;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.RequestParam;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}")
public class FileNodeResource {

    /**
     * Suffix filter shared by both lookups, so only entries ending in ".class" are matched.
     */
    private static final String[] CLASS_FILE_TYPE = new String[]{".class"};

    @RequestMapping(value = "/classes", method = RequestMethod.GET)
    @ResponseBody
    public Response getClassTreeNodes(HttpServletRequest req,
                                     HttpServletResponse res,
                                     @PathVariable("version") String version,
                                     @RequestParam("parentPath") String parentPath) throws Exception {

        // parentPath is a required query parameter, so a request without it is rejected before
        // this call.
        return Response.ok(WebServiceUtils.getFileNodes(
                parentPath, "classes", CLASS_FILE_TYPE));
    }

    @RequestMapping(value = "/classes/all", method = RequestMethod.GET)
    @ResponseBody
    public Response getAllClassTreeNodes(HttpServletRequest req,
                                      HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {

        // Passes "classes" both as the starting path and as the second argument, so the whole tree
        // is walked from that root.
        return Response.ok(WebServiceUtils.getRecursiveFileNodes("classes",
                "classes", CLASS_FILE_TYPE));
    }

}
