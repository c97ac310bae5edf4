// Stand-in for Paper's org.bukkit.plugin.ServicePriority.
package org.bukkit.plugin;

public enum ServicePriority {
    /**
     * Paper also has Lowest, Low, High and Highest.
     */
    Normal
}
