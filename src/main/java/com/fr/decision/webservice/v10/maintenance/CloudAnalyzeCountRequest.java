/*
 * Describes the market API call that asks the cloud service for the analyzed report count of one
 * application. The client sends the app_id parameter from getParams to the URL resolved under the
 * "market.analyze.report.count" kind and reads the reply as a CloudAnalyzeCountResponse. check
 * validates the id through the base class's string-parameter check before sending.
 */
package com.fr.decision.webservice.v10.maintenance;

import com.fr.base.top.exception.ApiException;
import com.fr.base.top.impl.BaseMarketApiRequest;
import com.fr.general.CloudCenter;

import java.util.HashMap;
import java.util.Map;

public class CloudAnalyzeCountRequest extends BaseMarketApiRequest<CloudAnalyzeCountResponse> {

    public static final String API_METHOD = "AnalyzeReportCount";

    public static final String APP_ID = "app_id";

    private String appId;

    public CloudAnalyzeCountRequest() {
        super();
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns this, so a request can be built and passed in one expression.
     */
    public CloudAnalyzeCountRequest setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    @Override
    public String getApiMethodName() {
        return API_METHOD;
    }

    @Override
    public String getRequestUrl() {
        return CloudCenter.getInstance().acquireUrlByKind("market.analyze.report.count", "");

    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> hashMap = new HashMap();
        hashMap.put(APP_ID, appId);
        return hashMap;
    }

    @Override
    public Class<CloudAnalyzeCountResponse> getResponseClass() {
        return CloudAnalyzeCountResponse.class;
    }

    @Override
    public void check() throws ApiException {
        checkStringParam(APP_ID, appId);
    }
}
