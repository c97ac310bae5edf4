package dev.jaldatro.listeners;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.gui.WarpMenuGUI;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteractListener implements Listener {

    private final JaldaTro plugin;

    public PlayerInteractListener(JaldaTro plugin) { this.plugin = plugin; }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        // Only a right-click, in the air or on a block, opens the menu.
        if (event.getAction() != Action.RIGHT_CLICK_AIR && event.getAction() != Action.RIGHT_CLICK_BLOCK) return;
        // Checked only for right-clicks. Any other item passes through untouched.
        if (!plugin.isWarpMenuItem(event.getItem())) return;
        // Cancelled so the compass does nothing else with the click.
        event.setCancelled(true);
        // Always opens on page 1, whatever page the menu last showed.
        WarpMenuGUI.open(event.getPlayer(), 1);
    }
}
