/*
 * Stand-in for the maker's plugin framework (com.fr.plugin): the events of a plugin's life.
 */
package com.fr.plugin.observer;

import com.fr.event.Event;
import com.fr.plugin.context.PluginContext;

public enum PluginEventType implements Event<PluginContext> {
    BeforeRun, AfterRun, BeforeStop, AfterStop, BeforeInstall, AfterInstall, BeforeUninstall, AfterUninstall
}
