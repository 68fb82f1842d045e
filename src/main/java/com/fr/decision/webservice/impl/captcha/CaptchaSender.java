/*
 * Base type for captcha delivery channels, with a static registry shared by all of them. Senders
 * are added through registerCaptchaSenders, createCaptchaSender returns the first registered
 * sender whose acceptType matches, and reset empties the registry.
 */
package com.fr.decision.webservice.impl.captcha;

import java.util.ArrayList;
import java.util.List;

public abstract class CaptchaSender {
    private static List<CaptchaSender> captchaSenders = new ArrayList<CaptchaSender>();

    static public void registerCaptchaSenders(CaptchaSender captchaSender) throws IllegalArgumentException {
        // A null sender is skipped silently rather than stored.
        if (captchaSender != null) {
            captchaSenders.add(captchaSender);
        }
    }

    /**
     * Returns the shared registered instance, not a new one. When several senders accept the type,
     * the one registered earliest wins, and when none does the result is null.
     */
    static public CaptchaSender createCaptchaSender(String acceptingType) throws Exception {
        for (CaptchaSender captchaSender : captchaSenders) {
            if (captchaSender.acceptType(acceptingType)) {
                return captchaSender;
            }
        }

        return null;
    }

    static public void reset() {
        captchaSenders.clear();
    }
    public abstract void sendCaptcha(String receiver, String captcha) throws Exception;

    public abstract boolean acceptType(String senderType) throws Exception;

    public abstract List<String> getReceiveUserNames(String receive) throws Exception;
}
