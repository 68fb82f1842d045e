/*
 * Stand-in for the maker's base message (com.fr.message): a warning that the platform's lower layers raise
 * (for example a cluster node that fails), with its text and the parameters of its SMS template.
 */
package com.fr.message;

import com.fr.json.JSONObject;

public class BaseMessage {

    private final String content;
    private final JSONObject phoneJSONObject;

    public BaseMessage(String content, JSONObject phoneJSONObject) {
        this.content = content;
        this.phoneJSONObject = phoneJSONObject;
    }

    public String getContent() {
        return content;
    }

    /**
     * The parameters of the SMS template, the template's id under "#template_id#".
     */
    public JSONObject getPhoneJSONObject() {
        return phoneJSONObject;
    }
}
