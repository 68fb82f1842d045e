/*
 * Stand-in for the maker's JSONP writer (com.fr.startup.web): writes a value as JSON wrapped in a call of the
 * request's "callback" function (default "callback").
 */
package com.fr.startup.web;

import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.PrintWriter;

public class JSONPMethodProcessor {

    private static final String CALLBACK = "callback";

    public void handleJsonpRequest(Object value, HttpServletRequest request, HttpServletResponse response) throws IOException {
        String callback = request.getParameter(CALLBACK);
        if (callback == null || !callback.matches("[\\w.$]+")) {
            callback = CALLBACK;
        }
        response.setContentType("application/javascript;charset=UTF-8");
        PrintWriter writer = response.getWriter();
        writer.write(callback + "(" + new ObjectMapper().writeValueAsString(value) + ")");
        writer.flush();
    }
}
