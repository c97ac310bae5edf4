// Stand-in for Paper's org.bukkit.event.inventory.InventoryAction: a plain click swaps the cursor
// with the slot, a shift-click moves the stack to the other inventory, a double-click collects
// like stacks onto the cursor.
package org.bukkit.event.inventory;

public enum InventoryAction {
    SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, COLLECT_TO_CURSOR
}
