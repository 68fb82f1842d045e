/*
 * Stand-in for the maker's empty web application listener (com.fr.stable.web.ServletContextAdapter):
 * subclasses override what they need.
 */
package com.fr.stable.web;

public abstract class ServletContextAdapter implements ServletContextListener {

    @Override
    public void onServletStart() {
    }

    @Override
    public void onServletStop() {
    }
}
