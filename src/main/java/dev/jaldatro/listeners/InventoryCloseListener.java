package dev.jaldatro.listeners;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.gui.WarpMenuHolder;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class InventoryCloseListener implements Listener {

    private final JaldaTro plugin;

    public InventoryCloseListener(JaldaTro plugin) { this.plugin = plugin; }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Writes the menu owner's data once the menu is closed; other inventories are ignored.
        if (!(event.getInventory().getHolder() instanceof WarpMenuHolder holder)) return;
        // Runs on every close of a warp menu. A player's file first appears on close, not on each
        // click.
        plugin.getPlayerDataManager().save(holder.getOwner());
    }
}
