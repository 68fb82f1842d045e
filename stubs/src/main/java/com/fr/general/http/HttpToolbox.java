/*
 * Stand-in for the maker's HTTP helpers (com.fr.general.http.HttpToolbox): GET requests, clients and
 * query strings, on the relocated Apache HttpClient.
 */
package com.fr.general.http;

import com.fr.third.org.apache.http.HttpEntity;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.impl.client.HttpClients;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

public class HttpToolbox {

    /**
     * The body of the answer to a GET of the URL, as UTF-8 text.
     */
    public static String get(String url) throws IOException {
        return get(url, Collections.<String, String>emptyMap());
    }

    /**
     * The body of the answer to a GET of the URL with the parameters added to its query, as UTF-8 text.
     * An answer other than 2xx is an IOException.
     */
    public static String get(String url, Map<String, String> params) throws IOException {
        String target = url;
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                target = appendQuery(target, entry.getKey(), entry.getValue());
            }
        }
        CloseableHttpClient client = getHttpClient(target);
        try {
            CloseableHttpResponse response = client.execute(new HttpGet(target));
            try {
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                String body = entity == null ? null : EntityUtils.toString(entity, StandardCharsets.UTF_8);
                if (status < 200 || status >= 300) {
                    throw new IOException("HTTP " + status + " from " + url);
                }
                return body;
            } finally {
                response.close();
            }
        } finally {
            client.close();
        }
    }

    /**
     * A new client for requests to the URL; the caller closes it.
     */
    public static CloseableHttpClient getHttpClient(String url) {
        return HttpClients.createDefault();
    }

    /**
     * The URL with name=value (the value URL-encoded as UTF-8) added to its query.
     */
    public static String appendQuery(String url, String name, String value) {
        try {
            String pair = URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
            return url + (url.indexOf('?') >= 0 ? "&" : "?") + pair;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
