// Stand-in for Paper's org.bukkit.inventory.InventoryView: an open inventory over the player's own.
// Raw slots count the top inventory first, then the player's slots 9-35, then the hotbar 0-8.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;

public class InventoryView {

    private final Inventory top;
    private final Player player;

    public InventoryView(Inventory top, Player player) {
        this.top = top;
        this.player = player;
    }

    public Inventory getTopInventory() { return top; }

    public HumanEntity getPlayer() { return player; }

    public ItemStack getItem(int rawSlot) {
        return inventory(rawSlot).getItem(index(rawSlot));
    }

    public void setItem(int rawSlot, ItemStack item) {
        inventory(rawSlot).setItem(index(rawSlot), item);
    }

    private Inventory inventory(int rawSlot) {
        return rawSlot < top.getSize() ? top : player.getInventory();
    }

    private int index(int rawSlot) {
        if (rawSlot < top.getSize()) return rawSlot;
        int i = rawSlot - top.getSize();
        return i < 27 ? i + 9 : i - 27;
    }
}
