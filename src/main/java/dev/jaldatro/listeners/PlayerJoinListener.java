/*
 * Loads a player's warp data on join and drops it on quit. On a first join, if the config allows
 * it, the player also gets the warp menu item.
 */
package dev.jaldatro.listeners;

import dev.jaldatro.JaldaTro;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerJoinListener implements Listener {

    private final JaldaTro plugin;

    public PlayerJoinListener(JaldaTro plugin) { this.plugin = plugin; }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();
        // Load player data on join
        plugin.getPlayerDataManager().getData(player.getUniqueId());

        // The toggle defaults to true when the key is absent.
        if (!plugin.getConfig().getBoolean("give-menu-on-join", true)) return;
        // Only a player's first join gets the item, so returning players do not collect
        // duplicates.
        if (player.hasPlayedBefore()) return;

        int slot = plugin.getConfig().getInt("menu-slot", 8);
        // The slot must be a hotbar index from 0 to 8. Any other value falls back to 8.
        if (slot < 0 || slot > 8) slot = 8;

        if (player.getInventory().getItem(slot) == null) {
            player.getInventory().setItem(slot, plugin.createWarpMenuItem());
        } else {
            // If the chosen slot is taken, addItem puts the item in any free slot instead.
            player.getInventory().addItem(plugin.createWarpMenuItem());
        }
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent event) {
        // Unload player data on quit
        plugin.getPlayerDataManager().unload(event.getPlayer().getUniqueId());
    }
}
