// Stand-in for Paper's org.bukkit.Particle: looked up by name with valueOf.
package org.bukkit;

public enum Particle {
    PORTAL
}
