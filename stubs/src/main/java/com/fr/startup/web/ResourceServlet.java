/*
 * Stand-in for the maker's file resource of the platform servlet (com.fr.startup.web): answers at
 * /<servlet>/file?path=... with a front-end file from the class path (scripts, styles, pages, images, fonts),
 * or with ?type=class the text that a com.fr.gen.TextGenerator class makes. The web components' tags
 * (com.fr.web.struct.AtomBuilder) point here.
 */
package com.fr.startup.web;

import com.fr.gen.TextGenerator;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class ResourceServlet extends HttpServlet {

    private static final Map<String, String> TYPES = new HashMap<String, String>();

    static {
        TYPES.put("js", "text/javascript;charset=UTF-8");
        TYPES.put("css", "text/css;charset=UTF-8");
        TYPES.put("html", "text/html;charset=UTF-8");
        TYPES.put("png", "image/png");
        TYPES.put("gif", "image/gif");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("svg", "image/svg+xml");
        TYPES.put("woff", "font/woff");
        TYPES.put("ttf", "font/ttf");
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        String path = req.getParameter("path");
        if (path == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        if ("class".equals(req.getParameter("type"))) {
            writeGenerated(path, req, res);
        } else {
            writeFile(path, res);
        }
    }

    private void writeGenerated(String className, HttpServletRequest req, HttpServletResponse res) throws IOException {
        TextGenerator generator;
        try {
            Class<?> type = Class.forName(className);
            if (!TextGenerator.class.isAssignableFrom(type)) {
                res.sendError(HttpServletResponse.SC_NOT_FOUND);
                return;
            }
            generator = (TextGenerator) type.newInstance();
        } catch (ReflectiveOperationException e) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        try {
            String text = generator.text(req, res);
            res.setContentType(generator.mimeType() + ";charset=UTF-8");
            res.getWriter().write(text);
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void writeFile(String path, HttpServletResponse res) throws IOException {
        String type = TYPES.get(path.substring(path.lastIndexOf('.') + 1));
        InputStream in = type == null || path.contains("..") ? null : ResourceServlet.class.getResourceAsStream(path);
        if (in == null) {
            res.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        res.setContentType(type);
        try (InputStream input = in) {
            OutputStream out = res.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }
}
