/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): picks plugins out of the installed ones.
 */
package com.fr.plugin.manage;

import com.fr.plugin.context.PluginContext;

public interface PluginFilter {

    boolean accept(PluginContext context);
}
