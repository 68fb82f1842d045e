/*
 * Stand-in for the maker's "no parameter" type of events (com.fr.event.Null): an Event<Null> is fired
 * without a parameter.
 */
package com.fr.event;

public final class Null {

    private Null() {
    }
}
