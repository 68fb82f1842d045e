/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): the outcome of a plugin task.
 */
package com.fr.plugin.manage.control;

import com.fr.plugin.context.PluginMarker;

public class PluginTaskResult {

    private final PluginErrorCode errorCode;
    private final PluginMarker marker;

    private PluginTaskResult(PluginErrorCode errorCode, PluginMarker marker) {
        this.errorCode = errorCode;
        this.marker = marker;
    }

    public static PluginTaskResult success(PluginMarker marker) {
        return new PluginTaskResult(PluginErrorCode.None, marker);
    }

    public static PluginTaskResult fail(PluginErrorCode errorCode, PluginMarker marker) {
        return new PluginTaskResult(errorCode, marker);
    }

    public boolean isSuccess() {
        return errorCode == PluginErrorCode.None;
    }

    public PluginErrorCode errorCode() {
        return errorCode;
    }

    /**
     * The plugin the task was about; null if it could not be told (an unreadable package).
     */
    public PluginMarker getMarker() {
        return marker;
    }
}
