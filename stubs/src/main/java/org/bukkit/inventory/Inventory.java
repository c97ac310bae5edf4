// Stand-in for Paper's org.bukkit.inventory.Inventory: numbered slots with a holder; stacks are
// copied on the way in and out.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

public class Inventory {

    private static final int MAX_STACK = 64;

    private final InventoryHolder holder;
    private final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size) {
        this.holder = holder;
        this.items = new ItemStack[size];
    }

    public InventoryHolder getHolder() { return holder; }

    public int getSize() { return items.length; }

    /**
     * Returns a copy, where Paper returns a mirror whose changes reach the slot.
     */
    public ItemStack getItem(int index) {
        return items[index] == null ? null : items[index].clone();
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public ItemStack[] getContents() {
        ItemStack[] contents = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) contents[i] = getItem(i);
        return contents;
    }

    /**
     * Adds each stack onto similar stacks with room, then into the first empty slots. Returns what
     * did not fit, by argument index.
     */
    public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
        HashMap<Integer, ItemStack> leftover = new HashMap<>();
        for (int a = 0; a < add.length; a++) {
            int amount = add[a].getAmount();
            for (int pass = 0; pass < 2 && amount > 0; pass++) {
                for (int i = 0; i < items.length && amount > 0; i++) {
                    boolean fits = pass == 0 ? items[i] != null && items[i].isSimilar(add[a]) : items[i] == null;
                    if (!fits) continue;
                    if (items[i] == null) {
                        items[i] = add[a].clone();
                        items[i].setAmount(0);
                    }
                    // Caps every stack at 64; Paper also honours the item type's own maximum.
                    int moved = Math.min(amount, MAX_STACK - items[i].getAmount());
                    items[i].setAmount(items[i].getAmount() + moved);
                    amount -= moved;
                }
            }
            if (amount > 0) {
                ItemStack rest = add[a].clone();
                rest.setAmount(amount);
                leftover.put(a, rest);
            }
        }
        return leftover;
    }
}
