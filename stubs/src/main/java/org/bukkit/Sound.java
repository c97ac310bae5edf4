// Stand-in for Paper's org.bukkit.Sound: looked up by name with valueOf.
package org.bukkit;

public enum Sound {
    ENTITY_ENDERMAN_TELEPORT
}
