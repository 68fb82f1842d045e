/*
 * Stand-in for the maker's event listener (com.fr.event.Listener): called with the event and its parameter.
 */
package com.fr.event;

public abstract class Listener<T> {

    public abstract void on(Event event, T param);
}
