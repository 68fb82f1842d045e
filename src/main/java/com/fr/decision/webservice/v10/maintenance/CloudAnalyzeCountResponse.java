/*
 * Reduces the raw market reply to its "data" field, which is the report count as a string. An
 * empty string comes back when the body is not parseable JSON or parses to null, so callers never
 * see a JSONException.
 */
package com.fr.decision.webservice.v10.maintenance;

import com.fr.base.top.impl.BaseMarketApiResponse;
import com.fr.json.JSON;
import com.fr.json.JSONException;
import com.fr.json.JSONFactory;
import com.fr.json.JSONObject;
import com.fr.stable.StringUtils;

public class CloudAnalyzeCountResponse extends BaseMarketApiResponse {

    public CloudAnalyzeCountResponse() {
    }

    @Override
    public String getResponse() {
        try {
            JSONObject jo = (JSONObject) JSONFactory.createJSON(JSON.OBJECT, super.getResponse());
            if (jo == null) {
                return StringUtils.EMPTY;
            }
            return jo.getString("data");
        } catch (JSONException e) {
            return StringUtils.EMPTY;
        }
    }

}
