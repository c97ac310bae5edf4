// Stand-in for Paper's org.bukkit.event.inventory.InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.event.HandlerList;
import org.bukkit.inventory.InventoryView;

public class InventoryCloseEvent extends InventoryEvent {

    private static final HandlerList HANDLERS = new HandlerList();

    /**
     * Lacks Paper's getPlayer and close reason.
     */
    public InventoryCloseEvent(InventoryView view) { super(view); }

    @Override
    public HandlerList getHandlers() { return HANDLERS; }
}
