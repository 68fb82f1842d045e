/*
 * Stand-in for the maker's event kind (com.fr.event.Event): an event whose fire carries a parameter of T
 * (Null for events without one). Usually implemented by enums.
 */
package com.fr.event;

public interface Event<T> {
}
