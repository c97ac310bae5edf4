// Stand-in for Paper's org.bukkit.entity.Player: an online player of the stand-in server, with an
// offline-mode UUID, an inventory, a location, an open inventory view and an item on the cursor.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

import standin.StandIn;

public class Player implements HumanEntity, OfflinePlayer, CommandSender {

    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private InventoryView view;
    private ItemStack cursor;

    public Player(String name, UUID uuid, Location spawn) {
        this.name = name;
        this.uuid = uuid;
        teleport(spawn);
    }

    public String getName() { return name; }

    @Override
    public UUID getUniqueId() { return uuid; }

    public boolean hasPlayedBefore() { return StandIn.server.hasPlayedBefore(uuid); }

    @Override
    public void sendMessage(String message) {
        StandIn.server.print("[" + name + "] " + message.replaceAll("§.", ""));
    }

    @Override
    public boolean hasPermission(String node) { return StandIn.server.hasPermission(uuid, node); }

    public PlayerInventory getInventory() { return inventory; }

    /** A copy: moving it does not move the player. */
    public Location getLocation() {
        return new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public World getWorld() { return location.getWorld(); }

    /**
     * Always succeeds here; Paper returns false when the teleport is cancelled.
     */
    public boolean teleport(Location to) {
        location = new Location(to.getWorld(), to.getX(), to.getY(), to.getZ());
        return true;
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        sendMessage("sound " + sound + " volume " + volume + " pitch " + pitch);
    }

    /**
     * Always true here, where Paper returns whether the command ran.
     */
    public boolean performCommand(String command) {
        StandIn.server.dispatch(this, command);
        return true;
    }

    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        view = new InventoryView(inv, this);
        return view;
    }

    /** Fires InventoryCloseEvent for the open view, then closes it. */
    public void closeInventory() {
        if (view == null) return;
        StandIn.server.bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
        view = null;
    }

    /** The open view, or null when only the player's own inventory is shown. */
    public InventoryView getOpenInventory() { return view; }

    /** The live stack on the cursor, as on Paper; air when there is none. */
    public ItemStack getItemOnCursor() { return cursor != null ? cursor : new ItemStack(Material.AIR); }

    public void setItemOnCursor(ItemStack item) {
        cursor = item == null || item.getType() == Material.AIR ? null : item.clone();
    }
}
