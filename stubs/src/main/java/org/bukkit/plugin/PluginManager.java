// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler annotation) {
    }

    private final List<Handler> handlers = new ArrayList<>();

    /** Finds the listener's @EventHandler methods, each taking one event. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // The plugin is ignored here; the real server refuses one that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(listener, method, annotation));
            }
        }
    }

    /**
     * Calls the handlers of exactly this event class, in EventPriority order; an ignoreCancelled
     * handler is skipped once the event is cancelled.
     */
    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0] == event.getClass()) {
                matching.add(handler);
            }
        }
        matching.sort(Comparator.comparing(handler -> handler.annotation().priority()));
        for (Handler handler : matching) {
            if (handler.annotation().ignoreCancelled() && event instanceof Cancellable c && c.isCancelled()) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                Logger.getLogger("Server").log(Level.SEVERE, "could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
