// Stand-in for Paper's org.bukkit.inventory.PlayerInventory: hotbar slots 0-8, then 9-35.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {

    /**
     * Paper's player inventory also holds armor and off-hand slots.
     */
    public PlayerInventory() { super(null, 36); }
}
