// Stand-in for Paper's org.bukkit.plugin.PluginManager: the enabled plugins by name, and the
// @EventHandler methods of registered listeners, called in EventPriority order.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import standin.StandIn;

public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventHandler annotation) {}

    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        // Public methods only; Bukkit also registers the listener's non-public handler methods.
        for (Method m : listener.getClass().getMethods()) {
            EventHandler annotation = m.getAnnotation(EventHandler.class);
            if (annotation != null && m.getParameterCount() == 1) {
                m.setAccessible(true);
                handlers.add(new Handler(plugin, listener, m, annotation));
            }
        }
        handlers.sort(Comparator.comparing(h -> h.annotation().priority()));
    }

    /** Calls every handler whose parameter takes this event; a handler's exception is reported. */
    public void callEvent(Event event) {
        for (Handler h : new ArrayList<>(handlers)) {
            // Cancelled events still reach every matching handler; Paper skips handlers marked
            // ignoreCancelled.
            if (!h.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException | IllegalAccessException e) {
                Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                StandIn.server.print("[server] Could not pass " + event.getClass().getSimpleName()
                        + " to " + h.plugin().getName() + ": " + cause);
            }
        }
    }

    public boolean isPluginEnabled(String name) { return plugins.containsKey(name); }

    public Plugin getPlugin(String name) { return plugins.get(name); }

    public void enablePlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
        plugin.onEnable();
    }

    public void disablePlugin(Plugin plugin) {
        plugin.onDisable();
        plugins.remove(plugin.getName());
        // Paper also unregisters the plugin's services here.
        handlers.removeIf(h -> h.plugin() == plugin);
    }
}
