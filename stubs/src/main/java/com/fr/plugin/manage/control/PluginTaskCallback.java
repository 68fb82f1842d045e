/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): told of a plugin task's progress and outcome.
 */
package com.fr.plugin.manage.control;

public interface PluginTaskCallback {

    /**
     * The task has come this far (0 to 1).
     */
    default void updateProgress(String description, double progress) {
    }

    void done(PluginTaskResult result);
}
