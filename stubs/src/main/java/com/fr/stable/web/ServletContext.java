/*
 * Stand-in for the maker's web application life events (com.fr.stable.web.ServletContext): listeners on
 * the start and stop of the web application, told by the host through fireServletStart/fireServletStop.
 */
package com.fr.stable.web;

import com.fr.log.FineLoggerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServletContext {

    private static final List<ServletContextListener> LISTENERS = new CopyOnWriteArrayList<ServletContextListener>();

    public static void addServletContextListener(ServletContextListener listener) {
        LISTENERS.add(listener);
    }

    public static void fireServletStart() {
        for (ServletContextListener listener : LISTENERS) {
            try {
                listener.onServletStart();
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Tells every listener that the web application stops.
     */
    public static void fireServletStop() {
        for (ServletContextListener listener : LISTENERS) {
            try {
                listener.onServletStop();
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }
}
