/*
 * Stand-in for the maker's market API client (com.fr.base.top.MarketApiClient). Addresses come from CloudCenter,
 * which only ever points at this machine: with no address set, no token is fetched and no call is made.
 */
package com.fr.base.top;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.base.top.impl.BaseMarketApiResponse;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class MarketApiClient {

    private final String appKey;
    private final String appSecret;

    public MarketApiClient(String appKey, String appSecret) {
        this.appKey = appKey;
        this.appSecret = appSecret;
    }

    /**
     * The token the service at the address gives (JSON with appKey and appSecret); an unavailable token when
     * there is no address or the service does not answer.
     */
    public static MarketServiceToken fetchServiceToken(String url) {
        if (StringUtils.isEmpty(url)) {
            return new MarketServiceToken("", "");
        }
        try {
            JSONObject answer = new JSONObject(HttpToolbox.get(url));
            return new MarketServiceToken(answer.optString("appKey"), answer.optString("appSecret"));
        } catch (Exception e) {
            return new MarketServiceToken("", "");
        }
    }

    /**
     * Calls the request's API method at its address with its parameters and this client's key.
     */
    public <T extends BaseMarketApiResponse> T execute(BaseMarketApiRequest<T> request) throws ApiException {
        request.check();
        String url = request.getRequestUrl();
        if (StringUtils.isEmpty(url)) {
            throw new ApiException("No address for " + request.getApiMethodName());
        }
        Map<String, String> params = new HashMap<String, String>(request.getParams());
        params.put("method", request.getApiMethodName());
        params.put("app_key", appKey);
        params.put("app_secret", appSecret);
        try {
            T response = request.getResponseClass().newInstance();
            response.setResponse(HttpToolbox.get(url, params));
            return response;
        } catch (Exception e) {
            throw new ApiException(e.getMessage(), e);
        }
    }
}
