/*
 * Declares one callback, run, taking no arguments and returning nothing.
 */
package com.fr.decision.authority.event;

public interface AfterInitEvent {

    void run();

}
