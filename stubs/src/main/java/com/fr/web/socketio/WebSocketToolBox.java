/*
 * Stand-in for the maker's web socket push (com.fr.web.socketio): sends an event to a connected browser client.
 * This server has no web socket endpoint, so no client is ever connected and there is nobody to send to.
 */
package com.fr.web.socketio;

import com.fr.log.FineLoggerFactory;

public class WebSocketToolBox {

    public static void sendEvent(String clientId, String event, Object[] args) {
        FineLoggerFactory.getLogger().debug("No web socket client " + clientId + " for the event " + event);
    }
}
