/*
 * Stand-in for the maker's listener on the start and stop of the web application
 * (com.fr.stable.web.ServletContextListener).
 */
package com.fr.stable.web;

public interface ServletContextListener {

    void onServletStart();

    void onServletStop();
}
