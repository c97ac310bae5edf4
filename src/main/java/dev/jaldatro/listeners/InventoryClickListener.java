/*
 * Drives the warp menu from clicks and drags on inventories whose holder is a WarpMenuHolder. Raw
 * slots below 54 are treated as the menu and are locked against item movement. A menu click is
 * routed by slot to paging, sorting, placing or removing a stone, buying a slot or teleporting.
 * Each branch reads and edits the player's PlayerWarpData and the holder's page, then calls
 * WarpMenuGUI.refresh to redraw the same inventory. Custom events fire before each change, and a
 * cancelled event stops that change.
 */
package dev.jaldatro.listeners;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.events.WarpStonePlaceEvent;
import dev.jaldatro.events.WarpStoneTeleportEvent;
import dev.jaldatro.events.WarpStoneUnlockEvent;
import dev.jaldatro.gui.WarpMenuGUI;
import dev.jaldatro.gui.WarpMenuHolder;
import dev.jaldatro.managers.WarpStoneManager;
import dev.jaldatro.models.PlayerWarpData;
import dev.jaldatro.models.WarpStoneConfig;

import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickListener implements Listener {

    private final JaldaTro plugin;

    public InventoryClickListener(JaldaTro plugin) {
        this.plugin = plugin;
    }

    // Block drag into menu slots
    @EventHandler(priority = EventPriority.HIGH)
    public void onDrag(InventoryDragEvent event) {
        if (!(event.getInventory().getHolder() instanceof WarpMenuHolder)) return;
        for (int slot : event.getRawSlots()) {
            // One menu slot among the dragged slots cancels the whole drag, even if the other
            // slots lie in the player's own inventory.
            if (slot < 54) { event.setCancelled(true); return; }
        }
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onClick(InventoryClickEvent event) {
        if (!(event.getInventory().getHolder() instanceof WarpMenuHolder holder)) return;
        if (!(event.getWhoClicked() instanceof Player player)) return;

        int rawSlot = event.getRawSlot();

        // Click in player inventory — allow but prevent shift-to-menu and double-click collecting from it
        if (rawSlot >= 54) {
            // Shift-clicking from the player's inventory would push items into the menu, and a
            // double-click collect could pull menu items onto the cursor, so only these two
            // actions are cancelled.
            if (event.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY
                    || event.getAction() == InventoryAction.COLLECT_TO_CURSOR) event.setCancelled(true);
            return;
        }

        // Every menu click is cancelled up front, so no item moves by itself; the branches below
        // change the data directly and redraw.
        event.setCancelled(true);

        Inventory inv = event.getInventory();
        PlayerWarpData data = plugin.getPlayerDataManager().getData(player.getUniqueId());
        // Pages count from 1, which is why the previous-page button needs a page above 1.
        int page = holder.getPage();

        // Next page
        if (rawSlot == WarpMenuGUI.NEXT_SLOT) {
            // Paging forward needs every slot on the current page unlocked plus the permission; if
            // either is missing, the click does nothing and no message is shown.
            if (data.allUnlocked(page) && player.hasPermission("jaldatro.extrapage")) {
                holder.setPage(page + 1);
                WarpMenuGUI.refresh(inv, player, holder);
            }
            return;
        }

        // Prev page
        if (rawSlot == WarpMenuGUI.PREV_SLOT) {
            if (page > 1) {
                holder.setPage(page - 1);
                WarpMenuGUI.refresh(inv, player, holder);
            }
            return;
        }

        // Sort
        if (rawSlot == WarpMenuGUI.SORT_SLOT) {
            // The stones are reordered in the data first, so the refresh shows the new order.
            sortStones(player, data, page);
            WarpMenuGUI.refresh(inv, player, holder);
            player.sendMessage(plugin.msg("&aStones sorted alphabetically."));
            return;
        }

        // The progress slot has no action
        if (rawSlot == WarpMenuGUI.PROGRESS_SLOT) return;

        // Stone slot
        int stoneIdx = WarpMenuGUI.stoneArrayIndex(rawSlot);
        // A negative index means the slot is not a stone slot. Index 0 maps to slot 1, index 7 to
        // slot 8.
        if (stoneIdx >= 0) {
            int slot = stoneIdx + 1; // 1–8
            // Clicks on a locked stone slot are ignored. Unlocking is done through the action
            // slot.
            if (!data.isUnlocked(page, slot)) return;

            String currentStone = data.getStone(page, slot);
            ItemStack cursor = event.getCursor();

            // Place stone
            if ((currentStone == null || currentStone.isEmpty()) && WarpStoneManager.isWarpStone(cursor)) {
                // This branch runs only when the slot is empty and the cursor holds a warp stone.
                String stoneId = WarpStoneManager.getStoneId(cursor);
                WarpStoneConfig stoneCfg = plugin.getWarpStoneManager().getStone(stoneId);

                // fire WarpStonePlaceEvent
                WarpStonePlaceEvent placeEvent = new WarpStonePlaceEvent(player, stoneCfg, page, slot, true);
                plugin.getServer().getPluginManager().callEvent(placeEvent);
                // On cancellation the cursor stack and the slot data stay as they were.
                if (placeEvent.isCancelled()) return;

                data.setStone(page, slot, stoneId);
                // One stone is taken from the cursor stack. A stack of 3 leaves 2, and a stack of
                // 1 reaches 0 and is replaced by air so the cursor empties.
                cursor.setAmount(cursor.getAmount() - 1);
                if (cursor.getAmount() <= 0) player.setItemOnCursor(new ItemStack(Material.AIR));
                WarpMenuGUI.refresh(inv, player, holder);
                return;
            }

            // Remove stone -> inventory
            if (currentStone != null && !currentStone.isEmpty()) {
                // The lookup can return null when the stored id no longer matches a configured
                // stone.
                WarpStoneConfig removeCfg = plugin.getWarpStoneManager().getStone(currentStone);

                // fire WarpStonePlaceEvent (REMOVING)
                if (removeCfg != null) {
                    WarpStonePlaceEvent removeEvent = new WarpStonePlaceEvent(player, removeCfg, page, slot, false);
                    plugin.getServer().getPluginManager().callEvent(removeEvent);
                    if (removeEvent.isCancelled()) return;
                }

                // The slot is cleared even when the stone id no longer resolves; then no item is
                // given back and no event fires. A stone that does not fit the inventory stays.
                if (removeCfg != null && !player.getInventory().addItem(plugin.getWarpStoneManager().createStoneItem(removeCfg)).isEmpty()) {
                    // addItem returns the items it could not store, so a non-empty result means
                    // the stone did not fit.
                    player.sendMessage(plugin.msg("&cYour inventory is full.")); return;
                }
                // An empty string marks an empty slot, which the null-or-empty checks elsewhere
                // treat the same as null.
                data.setStone(page, slot, "");
                WarpMenuGUI.refresh(inv, player, holder);
                return;
            }
            // An unlocked, empty slot clicked without a warp stone on the cursor does nothing.
            return;
        }

        // Action slot
        int actionIdx = WarpMenuGUI.actionArrayIndex(rawSlot);
        if (actionIdx < 0) return;
        // Action index n belongs to stone slot n + 1 on the same page, so index 0 is slot 1.
        int slot = actionIdx + 1;

        if (!data.isUnlocked(page, slot)) {
            // A click on a locked slot's action button is a purchase attempt, not a teleport.
            handleBuy(player, data, inv, holder, page, slot);
            return;
        }

        String stoneId = data.getStone(page, slot);
        if (stoneId == null || stoneId.isEmpty()) return;

        WarpStoneConfig cfg = plugin.getWarpStoneManager().getStone(stoneId);
        // A stone id with no config is ignored without a message.
        if (cfg == null) return;

        // Permission
        if (cfg.hasRequiredPermission() && !player.hasPermission(cfg.getRequiredPermission())) {
            player.sendMessage(plugin.msg("&cYou don't have permission to use this warp."));
            return;
        }

        // Cooldown
        if (plugin.isOnCooldown(player.getUniqueId(), stoneId, cfg.getCooldown())) {
            // The remaining time is shown in seconds, going by the message.
            long remaining = plugin.getRemainingCooldown(player.getUniqueId(), stoneId, cfg.getCooldown());
            player.sendMessage(plugin.msg("&cThis warp is on cooldown! &e" + remaining + "s &cremaining."));
            return;
        }

        // Fire teleport event
        WarpStoneTeleportEvent teleportEvent = new WarpStoneTeleportEvent(player, cfg);
        plugin.getServer().getPluginManager().callEvent(teleportEvent);
        // A cancelled teleport event returns before the inventory closes, so the menu stays open.
        if (teleportEvent.isCancelled()) return;

        String dest = cfg.getWarpDestination();

        player.closeInventory();

        if (plugin.hasEssentials()) {
            // addBypass records a pass that WarpInterceptListener.onCommand takes through
            // consumeBypass, so its checks are skipped for the next /warp.
            plugin.addBypass(player.getUniqueId());
            player.performCommand("warp " + dest);
            plugin.playTeleportEffects(player);
        } else {
            Location loc = plugin.getWarpManager().getWarp(dest);
            if (loc == null) {
                player.sendMessage(plugin.msg("&cWarp '&e" + dest + "&c' has no location set. " +
                        "Use /jaldatro setwarp " + dest));
                // Returning here skips setCooldown and setLastWarp, so a warp with no location
                // starts no cooldown.
                return;
            }
            player.teleport(loc);
            player.sendMessage(plugin.msg("&aTeleported to &e" + dest + "&a."));
            plugin.playTeleportEffects(player);
        }

        // Track cooldown and last warp
        plugin.setCooldown(player.getUniqueId(), stoneId);
        data.setLastWarp(dest);
    }

    /**
     * Checks run in this order: previous slot on this page, whole previous page, extra-page
     * permission, configured cost, then economy. Only after these does the event fire and money
     * get withdrawn. For example, page 2 slot 3 needs page 2 slot 2 unlocked and all of page 1
     * unlocked, and its price is read from "page-2.slot-3". A missing key returns the default -1,
     * which is refused, while a cost of 0 is accepted. The money is withdrawn only after the
     * unlock event survives, so a cancelled event costs nothing.
     */
    private void handleBuy(Player player, PlayerWarpData data, Inventory inv, WarpMenuHolder holder, int page, int slot) {
        if (slot > 1 && !data.isUnlocked(page, slot - 1)) {
            player.sendMessage(plugin.msg("&cYou must unlock the previous slot first!")); return;
        }
        if (page > 1 && !data.allUnlocked(page - 1)) {
            player.sendMessage(plugin.msg("&cComplete the previous page before unlocking slots here.")); return;
        }
        if (page > 1 && !player.hasPermission("jaldatro.extrapage")) {
            player.sendMessage(plugin.msg("&cYou don't have permission to unlock extra pages.")); return;
        }
        double cost = plugin.getUpgradesConfig().getDouble("page-" + page + ".slot-" + slot, -1);
        if (cost < 0) { player.sendMessage(plugin.msg("&cNo cost configured for this slot.")); return; }
        if (!plugin.hasEconomy()) {
            player.sendMessage(plugin.msg("&cNo economy plugin is installed. Slot purchasing is disabled.")); return;
        }

        // fire WarpStoneUnlockEvent
        WarpStoneUnlockEvent unlockEvent = new WarpStoneUnlockEvent(player, page, slot, cost);
        plugin.getServer().getPluginManager().callEvent(unlockEvent);
        if (unlockEvent.isCancelled()) return;

        EconomyResponse response = plugin.getEconomy().withdrawPlayer(player, cost);
        if (!response.transactionSuccess()) {
            player.sendMessage(plugin.msg("&cYou need &e" + cost + " &cto unlock this slot!")); return;
        }
        // The slot is unlocked only after a successful withdrawal.
        data.unlock(page, slot);
        WarpMenuGUI.refresh(inv, player, holder);
        player.sendMessage(plugin.msg("&aSlot unlocked for &e" + cost + "&a!"));
    }

    /**
     * Gathers the non-empty stone ids from slots 1–8 of the page and sorts them by display name,
     * ignoring case. The id stands in for the name when no config exists. The sorted ids are
     * written back into the unlocked slots in order, and any unlocked slots after the last stone
     * are cleared. Example: slots 1–4 unlocked, slot 1 named "Beta", slot 3 named "alpha". The
     * result is slot 1 alpha, slot 2 Beta, and slots 3 and 4 empty. Locked slots are not written.
     */
    private void sortStones(Player player, PlayerWarpData data, int page) {
        WarpStoneManager manager = plugin.getWarpStoneManager();
        List<String> placed = new ArrayList<>();
        for (int slot = 1; slot <= 8; slot++) {
            String id = data.getStone(page, slot);
            if (id != null && !id.isEmpty()) placed.add(id);
        }
        placed.sort((a, b) -> {
            WarpStoneConfig ca = manager.getStone(a);
            WarpStoneConfig cb = manager.getStone(b);
            String na = ca != null ? ca.getName() : a;
            String nb = cb != null ? cb.getName() : b;
            return na.compareToIgnoreCase(nb);
        });
        int idx = 0;
        for (int slot = 1; slot <= 8; slot++) {
            if (data.isUnlocked(page, slot)) {
                // idx moves forward only when a stone is used, so stones fill the unlocked slots
                // without gaps.
                data.setStone(page, slot, idx < placed.size() ? placed.get(idx++) : "");
            }
        }
    }
}
