/*
 * Stand-in for the maker's simple HTTP client (com.fr.general.http.HttpClient): one request to a URL
 * (POST unless asGet() was called), its answer as text, and a check that the server answers.
 */
package com.fr.general.http;

import com.fr.log.FineLoggerFactory;
import com.fr.third.org.apache.http.HttpEntity;
import com.fr.third.org.apache.http.HttpStatus;
import com.fr.third.org.apache.http.client.methods.CloseableHttpResponse;
import com.fr.third.org.apache.http.client.methods.HttpGet;
import com.fr.third.org.apache.http.client.methods.HttpPost;
import com.fr.third.org.apache.http.client.methods.HttpUriRequest;
import com.fr.third.org.apache.http.impl.client.CloseableHttpClient;
import com.fr.third.org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class HttpClient {

    private final String url;
    private boolean get;

    public HttpClient(String url) {
        this.url = url;
    }

    public void asGet() {
        this.get = true;
    }

    /**
     * The answer's body as UTF-8 text; null if the request fails or the answer is not 200.
     */
    public String getResponseText() {
        try {
            return execute(true);
        } catch (IOException | RuntimeException e) {
            FineLoggerFactory.getLogger().error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * True if the server answers the request with 200.
     */
    public boolean isServerAlive() {
        try {
            return execute(false) != null;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private String execute(boolean readBody) throws IOException {
        if (url == null) {
            return null;
        }
        HttpUriRequest request = get ? new HttpGet(url) : new HttpPost(url);
        CloseableHttpClient client = HttpToolbox.getHttpClient(url);
        try {
            CloseableHttpResponse response = client.execute(request);
            try {
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    return null;
                }
                HttpEntity entity = response.getEntity();
                if (!readBody) {
                    return "";
                }
                return entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
            } finally {
                response.close();
            }
        } finally {
            client.close();
        }
    }
}
