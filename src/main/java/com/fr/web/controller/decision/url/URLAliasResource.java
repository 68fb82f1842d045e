/*
 * Serves every request under /url/ by looking up the rest of the path as an alias in
 * URLAliasManager. A known alias is forwarded server-side to its target, under the same servlet
 * path. An unknown one gets a localized 404 page instead.
 */
package com.fr.web.controller.decision.url;

import com.fr.decision.webservice.url.URLAliasManager;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.locale.InterProviderFactory;
import com.fr.stable.StableUtils;
import com.fr.third.springframework.stereotype.Controller;
import com.fr.third.springframework.web.bind.annotation.RequestMapping;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;

/**
 * 路径别名: /url/别名 转发到别名的实际路径(相对决策的servlet)
 */
@Controller("urlAliasResource")
public class URLAliasResource {

    private static final String PREFIX = "/url";

    @RequestMapping(value = PREFIX + "/**")
    public void forward(HttpServletRequest req, HttpServletResponse res) throws Exception {
        // The "/url" prefix is cut off before lookup, so a path info of "/url/sales" asks the
        // manager for "/sales"; a null result means no such alias.
        String target = URLAliasManager.getInstance().resolveAlias(req.getPathInfo().substring(PREFIX.length()));
        if (target != null) {
            // The target is joined onto the current servlet path, so the forward stays inside the
            // decision servlet rather than the web root; returning here keeps the 404 branch from
            // writing into a forwarded response.
            req.getRequestDispatcher(StableUtils.pathJoin(req.getServletPath(), target)).forward(req, res);
            return;
        }
        // The status is set before the writer is opened, so the client gets 404 with a page built
        // from the two localized messages.
        res.setStatus(HttpServletResponse.SC_NOT_FOUND);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write(WebServiceUtils.generateUnavailableWebPage(Integer.toString(HttpServletResponse.SC_NOT_FOUND),
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Not_Found"),
                InterProviderFactory.getProvider().getLocText("Fine-Dec_Confirm_URL")));
        writer.flush();
        writer.close();
    }
}
