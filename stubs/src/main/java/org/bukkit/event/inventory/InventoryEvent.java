// Stand-in for Paper's org.bukkit.event.inventory.InventoryEvent: an event in an open view.
package org.bukkit.event.inventory;

import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public abstract class InventoryEvent extends Event {

    protected final InventoryView transaction;

    protected InventoryEvent(InventoryView transaction) { this.transaction = transaction; }

    /** The view's top inventory. */
    public Inventory getInventory() { return transaction.getTopInventory(); }
}
