package dev.jaldatro.gui;

import java.util.UUID;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Marks an inventory as a player's warp menu and remembers whose it is and which page it shows.
 * The page changes in place when the menu turns pages.
 */
public class WarpMenuHolder implements InventoryHolder {

    private final UUID owner;
    /**
     * Not final: turning pages updates this holder in place, so read the page at click time rather
     * than keeping a copy.
     */
    private int page;

    public WarpMenuHolder(UUID owner, int page) {
        this.owner = owner;
        this.page = page;
    }

    public UUID getOwner() { return owner; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }

    /**
     * The menu is created after its holder and is reached through the inventory events, so the
     * holder keeps no reference to it.
     */
    @Override
    public Inventory getInventory() {
        // Always null, so nothing may reach the menu through its holder.
        return null;
    }
}
