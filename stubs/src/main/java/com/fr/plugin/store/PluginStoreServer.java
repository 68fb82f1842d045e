/*
 * Replacement for the maker's online plugin store, which can't be reached from here: a small HTTP server on this
 * machine that serves the store's calls from a folder of plugin zips (each with its plugin.xml): the plugin list
 * (/shop/plugin/plist?cid=&seller=&fee=, as {"result":[...]}), the recommended plugins (/shop/plugin/feature),
 * the categories (/shop/plugin/category, from the plugins' <category>), the search (/shop/plugin/search?keyword=),
 * the latest version of a plugin (/shop/plugin/latest?id=), the download of a plugin (/shop/plugin/download?id=
 * &version=), the store's front end (/shop/scripts) and the forum's reachability check (/bbs/test). A plugin is
 * free unless the program that runs the server gives it a price (setPrice); nothing here takes a payment, so a
 * priced plugin's download answers 402 "unpaid". It also stands in for the maker's update server: the list of
 * the folder's jars (/update/jar10, as {"server":[{name,size,url}]}) and their download (/update/jar10/download
 * ?name=). useAsStore() points the platform's store and update addresses (the CloudCenter settings
 * "fine.cloud.<kind>") at this server.
 */
package com.fr.plugin.store;

import com.fr.json.JSONArray;
import com.fr.json.JSONObject;
import com.fr.plugin.manage.PluginDescription;
import com.fr.plugin.manage.PluginManager;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class PluginStoreServer {

    private static final String CLOUD_PREFIX = "fine.cloud.";
    private static final String MAKER_VENDOR = "FineReport";

    private final HttpServer server;
    private final File folder;
    private final Map<String, Double> prices = new HashMap<String, Double>();

    private PluginStoreServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /**
     * Starts the store on localhost at the port (0 for a free one), serving the plugin zips of the folder.
     */
    public static PluginStoreServer start(int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final PluginStoreServer store = new PluginStoreServer(server, folder);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    store.handle(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return store;
    }

    /**
     * Runs a store: arguments port and folder of plugin zips; prints the platform settings that point at it.
     */
    public static void main(String[] args) throws IOException {
        PluginStoreServer store = start(Integer.parseInt(args[0]), new File(args[1]));
        for (Map.Entry<String, String> entry : store.storeAddresses().entrySet()) {
            System.out.println("-D" + CLOUD_PREFIX + entry.getKey() + "=" + entry.getValue());
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * Gives the plugin a price (above 0: it must be paid for, 0: free).
     */
    public synchronized void setPrice(String pluginId, double price) {
        prices.put(pluginId, price);
    }

    /**
     * Points the platform's plugin store (and forum check) addresses at this server.
     */
    public void useAsStore() {
        for (Map.Entry<String, String> entry : storeAddresses().entrySet()) {
            System.setProperty(CLOUD_PREFIX + entry.getKey(), entry.getValue());
        }
    }

    public void stop() {
        server.stop(0);
    }

    private Map<String, String> storeAddresses() {
        String base = "http://localhost:" + getPort();
        Map<String, String> addresses = new LinkedHashMap<String, String>();
        addresses.put("shop.plugin.plist", base + "/shop/plugin/plist");
        addresses.put("shop.plugin.feature", base + "/shop/plugin/feature");
        addresses.put("shop.plugin.category", base + "/shop/plugin/category");
        // the platform appends "&keyword=..."
        addresses.put("shop.plugin.store", base + "/shop/plugin/search?");
        addresses.put("shop.plugin.latest", base + "/shop/plugin/latest");
        addresses.put("shop.plugin.download", base + "/shop/plugin/download");
        addresses.put("shop_scripts", base + "/shop/scripts");
        addresses.put("plugin.url.prefix", base + "/shop");
        addresses.put("bbs.test", base + "/bbs/test");
        addresses.put("jar10.update", base + "/update/jar10");
        return addresses;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Map<String, Entry> latest = latestPlugins();
        if ("/shop/plugin/plist".equals(path)) {
            JSONArray result = new JSONArray();
            for (Entry entry : latest.values()) {
                if (matches(entry, query.get("cid"), query.get("seller"), query.get("fee"))) {
                    result.put(toJSON(entry));
                }
            }
            sendJSON(exchange, 200, new JSONObject().put("result", result).toString());
        } else if ("/shop/plugin/feature".equals(path)) {
            JSONArray result = new JSONArray();
            for (Entry entry : latest.values()) {
                result.put(toJSON(entry));
            }
            sendJSON(exchange, 200, result.toString());
        } else if ("/shop/plugin/category".equals(path)) {
            Set<String> categories = new LinkedHashSet<String>();
            for (Entry entry : latest.values()) {
                if (entry.description.getCategory() != null) {
                    categories.add(entry.description.getCategory());
                }
            }
            JSONArray result = new JSONArray();
            for (String category : categories) {
                result.put(new JSONObject().put("id", category).put("name", category));
            }
            sendJSON(exchange, 200, result.toString());
        } else if ("/shop/plugin/search".equals(path)) {
            String keyword = query.containsKey("keyword") ? query.get("keyword").toLowerCase() : "";
            JSONArray result = new JSONArray();
            for (Entry entry : latest.values()) {
                String text = (entry.description.getId() + " " + entry.description.getName() + " "
                        + entry.description.getDescription()).toLowerCase();
                if (text.contains(keyword)) {
                    result.put(toJSON(entry));
                }
            }
            sendJSON(exchange, 200, new JSONObject().put("result", result).toString());
        } else if ("/shop/plugin/latest".equals(path)) {
            Entry entry = latest.get(query.get("id"));
            if (entry == null) {
                sendJSON(exchange, 404, new JSONObject().put("status", "not_found").toString());
            } else {
                sendJSON(exchange, 200, toJSON(entry).toString());
            }
        } else if ("/shop/plugin/download".equals(path)) {
            download(exchange, query.get("id"), query.get("version"));
        } else if ("/shop/scripts".equals(path)) {
            send(exchange, 200, "application/zip", shopScripts());
        } else if ("/update/jar10".equals(path)) {
            JSONArray jars = new JSONArray();
            for (File jar : jars()) {
                jars.put(new JSONObject().put("name", jar.getName()).put("size", jar.length())
                        .put("url", "http://localhost:" + getPort() + "/update/jar10/download?name=" + URLEncoder.encode(jar.getName(), "UTF-8")));
            }
            sendJSON(exchange, 200, new JSONObject().put("server", jars).toString());
        } else if ("/update/jar10/download".equals(path) && new File(folder, String.valueOf(query.get("name"))).isFile()
                && query.get("name").endsWith(".jar") && !query.get("name").contains("/")) {
            send(exchange, 200, "application/java-archive", Files.readAllBytes(new File(folder, query.get("name")).toPath()));
        } else if ("/bbs/test".equals(path)) {
            sendJSON(exchange, 200, new JSONObject().put("status", "alive").toString());
        } else {
            sendJSON(exchange, 404, new JSONObject().put("status", "not_found").toString());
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

    private void download(HttpExchange exchange, String id, String version) throws IOException {
        Entry found = null;
        for (Entry entry : allPlugins()) {
            if (entry.description.getId().equals(id) && (version == null || version.isEmpty()
                    || entry.description.getVersion().equals(version))
                    && (found == null || PluginManager.compareVersion(entry.description.getVersion(), found.description.getVersion()) > 0)) {
                found = entry;
            }
        }
        if (found == null) {
            sendJSON(exchange, 404, new JSONObject().put("status", "not_found").toString());
        } else if (priceOf(id) > 0) {
            sendJSON(exchange, 402, new JSONObject().put("status", "unpaid").toString());
        } else {
            send(exchange, 200, "application/zip", Files.readAllBytes(found.zip.toPath()));
        }
    }

    private boolean matches(Entry entry, String cid, String seller, String fee) {
        if (cid != null && !cid.isEmpty() && !cid.equals(entry.description.getCategory())) {
            return false;
        }
        if (seller != null && !seller.isEmpty() && !seller.equals(sellerOf(entry))) {
            return false;
        }
        // fee: 1 free, 2 charged
        return fee == null || fee.isEmpty() || fee.equals(priceOf(entry.description.getId()) > 0 ? "2" : "1");
    }

    /**
     * 1 for the maker's own plugins, 2 for other developers'.
     */
    private static String sellerOf(Entry entry) {
        return MAKER_VENDOR.equalsIgnoreCase(entry.description.getVendor()) ? "1" : "2";
    }

    private synchronized double priceOf(String id) {
        Double price = prices.get(id);
        return price == null ? 0 : price;
    }

    private JSONObject toJSON(Entry entry) {
        PluginDescription description = entry.description;
        return new JSONObject()
                .put("id", description.getId())
                .put("name", description.getName())
                .put("version", description.getVersion())
                .put("envVersion", description.getEnvVersion() == null ? "" : description.getEnvVersion())
                .put("vendor", description.getVendor() == null ? "" : description.getVendor())
                .put("description", description.getDescription() == null ? "" : description.getDescription())
                .put("category", description.getCategory() == null ? "" : description.getCategory())
                .put("seller", sellerOf(entry))
                .put("price", priceOf(description.getId()));
    }

    /**
     * The plugins of the folder, the latest version of each, by id.
     */
    private Map<String, Entry> latestPlugins() {
        Map<String, Entry> latest = new LinkedHashMap<String, Entry>();
        for (Entry entry : allPlugins()) {
            Entry known = latest.get(entry.description.getId());
            if (known == null || PluginManager.compareVersion(entry.description.getVersion(), known.description.getVersion()) > 0) {
                latest.put(entry.description.getId(), entry);
            }
        }
        return latest;
    }

    private List<Entry> allPlugins() {
        List<Entry> entries = new ArrayList<Entry>();
        File[] files = folder.listFiles();
        if (files == null) {
            return entries;
        }
        java.util.Arrays.sort(files);
        for (File file : files) {
            if (file.getName().endsWith(".zip")) {
                try {
                    entries.add(new Entry(file, PluginDescription.readZip(file)));
                } catch (PluginDescription.Invalid e) {
                    // not a plugin: not in the store
                }
            }
        }
        return entries;
    }

    /**
     * The store's front end: its page and its properties.
     */
    private static byte[] shopScripts() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        zip.putNextEntry(new ZipEntry("plugin.html"));
        zip.write(("<!DOCTYPE html>\n<html lang=\"${language}\">\n<head><meta charset=\"UTF-8\"><title>Plugin store</title></head>\n"
                + "<body data-resource-url=\"${resourceURL}\"><h1>Plugin store</h1></body>\n</html>\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("store.properties"));
        zip.write("version=1.0\n".getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return bytes.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            query.put(name, value);
        }
        return query;
    }

    private static void sendJSON(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static class Entry {

        private final File zip;
        private final PluginDescription description;

        Entry(File zip, PluginDescription description) {
            this.zip = zip;
            this.description = description;
        }
    }
}
