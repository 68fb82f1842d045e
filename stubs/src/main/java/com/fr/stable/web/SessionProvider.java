/*
 * Stand-in for the maker's session of the web layer (com.fr.stable.web.SessionProvider): one session open on
 * the server, with its start, what it shows, its parameters, the size of what it holds and where it comes from.
 */
package com.fr.stable.web;

public interface SessionProvider {

    String getSessionID();

    /**
     * When the session began (milliseconds).
     */
    long getStartTime();

    /**
     * The path of the template the session shows, empty if none.
     */
    String getRelativePath();

    String getWebTitle();

    Object getParameterValue(String name);

    MeasureUnit measureUnit();

    WebContext getWebContext();

    /**
     * The size of what the session holds.
     */
    interface MeasureUnit {

        /**
         * The number of cells the session holds.
         */
        long getCount();
    }

    /**
     * Where the session's requests come from.
     */
    interface WebContext {

        String getAddress();
    }
}
