/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): what a plugin task does and to which plugin.
 */
package com.fr.plugin.manage.control;

import com.fr.plugin.context.PluginMarker;

public class PluginTask {

    public enum Type {
        INSTALL, UPDATE
    }

    private final Type type;
    private final PluginMarker marker;
    private final PluginMarker toMarker;

    private PluginTask(Type type, PluginMarker marker, PluginMarker toMarker) {
        this.type = type;
        this.marker = marker;
        this.toMarker = toMarker;
    }

    public static PluginTask installTask(PluginMarker marker) {
        return new PluginTask(Type.INSTALL, marker, marker);
    }

    public static PluginTask updateTask(PluginMarker from, PluginMarker to) {
        return new PluginTask(Type.UPDATE, from, to);
    }

    public Type getType() {
        return type;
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
