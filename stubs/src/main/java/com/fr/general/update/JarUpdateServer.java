/*
 * Replacement for the maker's online update server, which can't be reached from here: a small HTTP server on
 * this machine that serves the jars of a folder as the newest jars of the server. /update/jar10 answers the
 * list the platform asks for ({"server":[{"name":..., "size":..., "url":...}]}), /update/jar10/download?name=
 * the jar itself. useAsUpdateServer() points the platform's update address (the CloudCenter setting
 * "fine.cloud.jar10.update") at this server.
 */
package com.fr.general.update;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class JarUpdateServer {

    private static final String UPDATE_KIND = "fine.cloud.jar10.update";
    private static final String LIST = "/update/jar10";
    private static final String DOWNLOAD = "/update/jar10/download";

    private final HttpServer server;
    private final File folder;

    private JarUpdateServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /**
     * Starts the server on localhost at the port (0 for a free one), serving the jars of the folder.
     */
    public static JarUpdateServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final JarUpdateServer update = new JarUpdateServer(server, folder);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    update.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return update;
    }

    /**
     * Runs a server: arguments port and folder of jars; prints the platform setting that points at it.
     */
    public static void main(String[] args) throws IOException {
        JarUpdateServer update = start(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("-D" + UPDATE_KIND + "=" + update.listAddress());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Points the platform's update address at this server.
     */
    public void useAsUpdateServer() {
        System.setProperty(UPDATE_KIND, listAddress());
    }

    public void stop() {
        server.stop(0);
    }

    private String listAddress() {
        return "http://localhost:" + getPort() + LIST;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (LIST.equals(path)) {
            JSONArray jars = new JSONArray();
            for (File jar : jars()) {
                jars.put(new JSONObject()
                        .put("name", jar.getName())
                        .put("size", jar.length())
                        .put("url", "http://localhost:" + getPort() + DOWNLOAD + "?name=" + URLEncoder.encode(jar.getName(), "UTF-8")));
            }
            send(exchange, 200, "application/json;charset=UTF-8",
                    new JSONObject().put("server", jars).toString().getBytes(StandardCharsets.UTF_8));
        } else if (DOWNLOAD.equals(path)) {
            String name = nameOf(exchange.getRequestURI().getRawQuery());
            for (File jar : jars()) {
                if (jar.getName().equals(name)) {
                    send(exchange, 200, "application/java-archive", Files.readAllBytes(jar.toPath()));
                    return;
                }
            }
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private File[] jars() {
        File[] jars = folder.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars == null) {
            return new File[0];
        }
        Arrays.sort(jars);
        return jars;
    }

    private static String nameOf(String rawQuery) throws UnsupportedEncodingException {
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                if (pair.startsWith("name=")) {
                    return URLDecoder.decode(pair.substring("name=".length()), "UTF-8");
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
