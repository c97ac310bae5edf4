// Stand-in for Paper's org.bukkit.Bukkit: the static calls the plugin makes, on the stand-in server.
package org.bukkit;

import com.destroystokyo.paper.profile.PlayerProfile;

import java.util.Collection;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import standin.StandIn;

public final class Bukkit {

    private Bukkit() {}

    /** An online player by exact name, else the first whose name starts with it, ignoring case. */
    public static Player getPlayer(String name) {
        for (Player p : getOnlinePlayers()) {
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        // The first prefix match wins here; Paper picks the match closest in length to the name.
        for (Player p : getOnlinePlayers()) {
            if (p.getName().toLowerCase().startsWith(name.toLowerCase())) return p;
        }
        return null;
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return StandIn.server.onlinePlayers();
    }

    public static Inventory createInventory(InventoryHolder owner, int size, Component title) {
        // The title is ignored here; Paper shows it at the top of the inventory.
        return new Inventory(owner, size);
    }

    public static PlayerProfile createProfile(UUID uuid, String name) {
        return new PlayerProfile(uuid, name);
    }
}
