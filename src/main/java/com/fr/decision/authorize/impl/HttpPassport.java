/*
 * Authenticates a login through a configurable HTTP endpoint, with plug-in hooks before and after
 * the call. checkTicket first lets REPLACE-scoped HttpAuthorizeProvider extensions accept the user
 * outright. Failing that, and only when a public key is configured, it builds a JSON payload with
 * requestText and encrypts it with that key. It then sends the payload as the data parameter to
 * the configured URL, decrypts the reply, validates it with checkMessage, and finally gives
 * CHECK-scoped providers a last chance. The url and publicKey holders are the only state, and they
 * drive equals, hashCode and clone.
 */
package com.fr.decision.authorize.impl;

import com.fr.config.holder.Conf;
import com.fr.config.holder.factory.Holders;
import com.fr.decision.ExtraDecisionClassManager;
import com.fr.decision.fun.HttpAuthorizeProvider;
import com.fr.general.ComparatorUtils;
import com.fr.general.http.HttpToolbox;
import com.fr.json.JSONObject;
import com.fr.security.SecurityToolbox;
import com.fr.stable.AssistUtils;
import com.fr.stable.StringUtils;
import com.fr.stable.core.UUID;
import com.fr.third.fasterxml.jackson.databind.ObjectMapper;

import java.security.Key;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * http接口认证器
 *
 */
public class HttpPassport extends AbstractPassport {

    private static final String PARAMETER_NAME = "data";
    /**
     * The decrypted reply must contain a true success flag and echo back the uuid that was sent.
     */
    private static final String SUCCESS_MARK = "success";
    private static final String UUID_FIELD = "uuid";
    /**
     * Both holders default to an empty string; with an empty or blank key, checkTicket never
     * contacts the URL.
     */
    private Conf<String> url = Holders.simple("");
    private Conf<String> publicKey = Holders.simple("");

    public String markType() {
        return "http";
    }

    /**
     * Equality and hashCode both use exactly url and publicKey, so two instances with the same
     * endpoint and key compare equal and hash alike.
     */
    public boolean equals(Object obj) {

        return obj instanceof HttpPassport && ComparatorUtils.equals(url.get(), ((HttpPassport) obj).getUrl()) &&
                ComparatorUtils.equals(publicKey.get(), ((HttpPassport) obj).getPublicKey());
    }

    public int hashCode() {

        return AssistUtils.hashCode(url.get(), publicKey.get());
    }

    public String getUrl() {

        return this.url.get();
    }

    public void setUrl(String url) {

        this.url.set(url);
    }

    public String getPublicKey() {
        return this.publicKey.get();
    }

    public void setPublicKey(String publicKey) {
        this.publicKey.set(publicKey);
    }

    @Override
    public boolean checkTicket(String username, String inputPassword, String savedPassword, String hashPassword) {
        // The provider set is fetched once and reused for both the REPLACE pass and the later
        // CHECK pass.
        Set<HttpAuthorizeProvider> providers = ExtraDecisionClassManager.getInstance().getArray("HttpAuthorizeProvider");
        for (HttpAuthorizeProvider provider : providers) {
            // A REPLACE provider returning true ends the check at once; returning false only moves
            // on to the next provider and, after all of them, to the HTTP call.
            if (HttpAuthorizeProvider.Scope.REPLACE == provider.scope()) {
                boolean result = provider.authorize(username, inputPassword, savedPassword, hashPassword);
                if (result) {
                    return true;
                }
            }
        }
        String publicKey = getPublicKey();
        // Without a public key, neither the HTTP call nor the CHECK providers run, so the result
        // is false unless a REPLACE provider accepted.
        if (StringUtils.isNotBlank(publicKey)) {
            // A fresh uuid is generated for each call and embedded in the request, and it must
            // come back in the reply, so a reply carrying any other uuid fails checkMessage.
            String uuid = UUID.randomUUID().toString();
            String message;
            try {
                HashMap<String, String> para = new HashMap<String, String>();
                // The same key both encrypts the request and decrypts the response.
                Key key = SecurityToolbox.string2PublicKey(getPublicKey());
                String data = SecurityToolbox.encrypt(requestText(username, inputPassword, savedPassword, hashPassword, uuid), key);
                para.put(PARAMETER_NAME, data);
                message = SecurityToolbox.decrypt(HttpToolbox.get(getUrl(), para), key);
            } catch (Exception e) {
                throw new RuntimeException("Http Request Failed:" + e.getMessage());
            }
            // Reply parsing happens outside the try, so a reply that is not valid JSON is not
            // wrapped in the Http Request Failed message.
            boolean result = checkMessage(uuid, message);
            if (result) {
                return true;
            }
            for (HttpAuthorizeProvider provider : providers) {
                // CHECK providers receive the uuid and the decrypted reply, so they can accept a
                // reply that checkMessage rejected.
                if (provider.scope() == HttpAuthorizeProvider.Scope.CHECK) {
                    result = provider.authorize(uuid, message);
                    if (result) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * optBoolean yields false when success is absent; for example {"success":true,"uuid":"abc"}
     * passes only when this call generated abc.
     */
    private boolean checkMessage(String uuid, String message) {
        JSONObject data = new JSONObject(message);
        return data.optBoolean(SUCCESS_MARK) && uuid.equals(data.optString(UUID_FIELD));
    }

    /**
     * Serialises the five values as one flat JSON object whose keys are username, password,
     * savedPassword, hashPassword and uuid.
     */
    private String requestText(String username, String password, String savedPassword, String hashPassword, String uuid) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", username);
        map.put("password", password);
        map.put("savedPassword", savedPassword);
        map.put("hashPassword", hashPassword);
        map.put("uuid", uuid);
        ObjectMapper mapper = new ObjectMapper();
        return mapper.writeValueAsString(map);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The holder references taken over from super.clone() are replaced with clones of them, so
        // setters on the copy act on its own holders.
        HttpPassport obj = (HttpPassport) super.clone();
        obj.url = (Conf<String>) this.url.clone();
        obj.publicKey = (Conf<String>) this.publicKey.clone();
        return obj;
    }
}
