/*
 * Blocks every request while a data migration is in progress, and passes requests through
 * otherwise. Ajax and mobile requests get a JSON error carrying the migration error code and the
 * message "Migrating!". All other requests are redirected to the migration page under the servlet
 * URL.
 */
package com.fr.decision.webservice.interceptor;

import com.fr.base.TemplateUtils;
import com.fr.data.NetworkHelper;
import com.fr.decision.migration.MigrationContext;
import com.fr.decision.webservice.Response;
import com.fr.decision.webservice.exception.general.MigrationException;
import com.fr.decision.webservice.utils.WebServiceUtils;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;
import com.fr.third.springframework.web.servlet.handler.HandlerInterceptorAdapter;
import com.fr.web.utils.WebUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Description: 数据迁移拦截器
 */
public class MigrationInterceptor extends HandlerInterceptorAdapter {

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        if (MigrationContext.getInstance().isTransferring()) {
            this.handleMigrationStatus(request, response);
            return false;
        }
        return true;
    }

    private void handleMigrationStatus(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Ajax calls and mobile devices get a JSON body rather than a redirect, written as a
        // string through a new ObjectMapper on each call.
        if (WebServiceUtils.ajaxRequest(request) || NetworkHelper.getDevice(request).isMobile()) {
            Response responseResult = Response.error(new MigrationException().errorCode(), "Migrating!");
            WebUtils.printAsString(response, new ObjectMapper().writeValueAsString(responseResult));
        } else {
            // TemplateUtils.render fills in ${fineServletURL} before the redirect is sent.
            response.sendRedirect(TemplateUtils.render("${fineServletURL}/v10/migration/page"));
        }
    }
}
