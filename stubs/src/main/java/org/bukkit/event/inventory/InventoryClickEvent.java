// Stand-in for Paper's org.bukkit.event.inventory.InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {

    private static final HandlerList HANDLERS = new HandlerList();
    private final int rawSlot;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, int rawSlot, InventoryAction action) {
        super(view);
        this.rawSlot = rawSlot;
        this.action = action;
    }

    /** The slot in the view: the top inventory's first, then the player's. */
    public int getRawSlot() { return rawSlot; }

    public InventoryAction getAction() { return action; }

    /** The live stack on the clicker's cursor. */
    public ItemStack getCursor() { return ((Player) getWhoClicked()).getItemOnCursor(); }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
}
