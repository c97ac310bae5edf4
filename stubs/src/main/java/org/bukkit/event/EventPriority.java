// Stand-in for Paper's org.bukkit.event.EventPriority: handlers run in this order.
package org.bukkit.event;

/**
 * Only three of Paper's six priorities; LOWEST, LOW and MONITOR are not here.
 */
public enum EventPriority {
    NORMAL, HIGH, HIGHEST
}
