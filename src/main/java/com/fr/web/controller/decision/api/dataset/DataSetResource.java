/*
 * Serves read-only dataset lookups under /{version}. One call lists the server datasets and the
 * other returns the columns of one dataset named in the path, and both pass DataSetService results
 * back through Response.ok.
 */
package com.fr.web.controller.decision.api.dataset;

import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.v10.dataset.DataSetService;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.PathVariable;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.third.springframework.web.bind.annotation.RequestMethod;
import com.fr.third.springframework.web.bind.annotation.ResponseBody;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Controller
@RequestMapping("/{version}")
public class DataSetResource {
    @RequestMapping(value = "/serverdatasets", method = RequestMethod.GET)
    @ResponseBody
    public Response getServerDataSets(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version) throws Exception {
        return Response.ok(DataSetService.getInstance().getServerDataSetList());
    }

    @RequestMapping(value = "/{datasetname}/datasetcolumns", method = RequestMethod.GET)
    @ResponseBody
    public Response getDataSetColumns(HttpServletRequest req, HttpServletResponse res,
                                      @PathVariable("version") String version,
                                      @PathVariable("datasetname") String dataSetName) throws Exception {
        // The dataset name is matched as a single path segment and passed on unchanged. What
        // happens for an unknown name is left to getDataSetColumns.
        return Response.ok(DataSetService.getInstance().getDataSetColumns(dataSetName));
    }

}
