/*
 * Stand-in for the maker's event dispatcher (com.fr.event.EventDispatcher): listeners registered on event
 * kinds, optionally behind a filter of the parameter, called in registration order on the firing thread.
 * A listener that throws is logged and does not stop the others.
 */
package com.fr.event;

import com.fr.log.FineLoggerFactory;
import com.fr.stable.Filter;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventDispatcher {

    private static final Map<Event, List<Registration>> LISTENERS = new ConcurrentHashMap<Event, List<Registration>>();

    public static <T> void listen(Event<T> event, Listener<T> listener) {
        listen(event, listener, null);
    }

    /**
     * Registers the listener for the event; it is called only for parameters the filter accepts.
     */
    public static <T> void listen(Event<T> event, Listener<T> listener, Filter<T> filter) {
        List<Registration> list = LISTENERS.get(event);
        if (list == null) {
            LISTENERS.putIfAbsent(event, new CopyOnWriteArrayList<Registration>());
            list = LISTENERS.get(event);
        }
        list.add(new Registration(listener, filter));
    }

    /**
     * Removes the listener from every event it listens to.
     */
    public static void stopListen(Listener listener) {
        for (List<Registration> list : LISTENERS.values()) {
            for (Registration registration : list) {
                if (registration.listener == listener) {
                    list.remove(registration);
                }
            }
        }
    }

    public static void fire(Event<Null> event) {
        fire(event, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> void fire(Event<T> event, T param) {
        List<Registration> list = LISTENERS.get(event);
        if (list == null) {
            return;
        }
        for (Registration registration : list) {
            if (registration.filter != null && !registration.filter.accept(param)) {
                continue;
            }
            try {
                registration.listener.on(event, param);
            } catch (RuntimeException e) {
                FineLoggerFactory.getLogger().error(e.getMessage(), e);
            }
        }
    }

    private static class Registration {

        private final Listener listener;
        private final Filter filter;

        Registration(Listener listener, Filter filter) {
            this.listener = listener;
            this.filter = filter;
        }
    }
}
