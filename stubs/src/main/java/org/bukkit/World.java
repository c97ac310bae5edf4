// Stand-in for Paper's org.bukkit.World: a named world whose particles are printed.
package org.bukkit;

import standin.StandIn;

public class World {

    private final String name;

    public World(String name) { this.name = name; }

    public String getName() { return name; }

    public void spawnParticle(Particle particle, Location location, int count) {
        StandIn.server.print("[" + name + "] particle " + particle + " x" + count + " at " + location);
    }
}
