/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): what a plugin task does and to which plugin.
 */
package com.fr.plugin.manage.control;

import com.fr.plugin.context.PluginMarker;

public class PluginTask {

    private final PluginMarker marker;
    private final PluginMarker toMarker;

    private PluginTask(PluginMarker marker, PluginMarker toMarker) {
        this.marker = marker;
        this.toMarker = toMarker;
    }

    public static PluginTask installTask(PluginMarker marker) {
        return new PluginTask(marker, marker);
    }

    public static PluginTask updateTask(PluginMarker from, PluginMarker to) {
        return new PluginTask(from, to);
    }

    public PluginMarker getMarker() {
        return marker;
    }

    /**
     * The plugin as it is after the task (for an update, the new version).
     */
    public PluginMarker getToMarker() {
        return toMarker;
    }
}
