package dev.jaldatro.gui;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.managers.WarpStoneManager;
import dev.jaldatro.models.PlayerWarpData;
import dev.jaldatro.models.WarpStoneConfig;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

/**
 * Builds and refreshes the per-player warp menu inventory.
 *
 * <h3>GUI layout</h3>
 * <pre>
 * 0  1  2  3  4  5  6  7  8
 * 9  10 11 12 13 14 15 16 17   ← row 2: paywall slots 1 &amp; 5
 * 18 19 20 21 22 23 24 25 26   ← row 3: paywall slots 2 &amp; 6
 * 27 28 29 30 31 32 33 34 35   ← row 4: paywall slots 3 &amp; 7
 * 36 37 38 39 40 41 42 43 44   ← row 5: paywall slots 4 &amp; 8
 * 45 46 47 48 49 50 51 52 53
 * </pre>
 *
 * Slot → GUI slot mapping:
 * <ul>
 *   <li>stone slots (8 paywall slots): 10, 19, 28, 37 (left column) and 14, 23, 32, 41 (right column)</li>
 *   <li>action slots (teleport / buy / locked indicator): 11, 20, 29, 38, 15, 24, 33, 42</li>
 *   <li>prev-page button: 45 (bottom-left)</li>
 *   <li>next-page button: 53 (bottom-right)</li>
 * </ul>
 *
 * Buttons:
 * <ul>
 *   <li>empty unlocked slot → gray dye (action slot) – no teleport destination</li>
 *   <li>filled slot → teleport button (one click)</li>
 *   <li>locked slot not yet reachable → red dye (lock indicator)</li>
 *   <li>available to unlock right now → red dye with cost lore (action slot)</li>
 * </ul>
 */
public class WarpMenuGUI {

    /** 8 stone-display slots: left column = paywall slots 1–4, right column = paywall slots 5–8. */
    public static final int[] STONE_SLOTS  = {10, 19, 28, 37, 14, 23, 32, 41};
    /** 8 action-button slots (teleport / buy / locked indicator), one per paywall slot. */
    public static final int[] ACTION_SLOTS = {11, 20, 29, 38, 15, 24, 33, 42};
    public static final int   PREV_SLOT    = 45;
    public static final int   NEXT_SLOT    = 53;
    /** Top-centre slot showing stone collection progress for this page. */
    public static final int   PROGRESS_SLOT = 4;
    /** Bottom-centre slot: click to sort placed stones alphabetically on this page. */
    public static final int   SORT_SLOT    = 49;

    // ── Pre-built template items (cloned on use) ──────────────────────────────────────────────────

    private static final ItemStack BLACK_PANE  = buildPane(Material.BLACK_STAINED_GLASS_PANE);
    private static final ItemStack WHITE_PANE  = buildPane(Material.WHITE_STAINED_GLASS_PANE);
    private static final ItemStack RED_PANE    = buildLockedPane();

    // Action button shown next to an unlocked but empty slot
    private static final ItemStack GRAY_DYE_BTN   = buildEmptyActionButton();

    // Action button shown next to a locked slot that cannot be bought yet
    private static final ItemStack LOCKED_ACTION  = buildLockedActionButton();

    /**
     * The single-space name hides the default item name in the tooltip; italic is switched off
     * because custom names render italic otherwise.
     */
    private static ItemStack buildPane(Material mat) {
        ItemStack item = new ItemStack(mat);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text(" ").decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack buildLockedPane() {
        ItemStack item = new ItemStack(Material.RED_STAINED_GLASS_PANE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Locked").color(NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack buildEmptyActionButton() {
        ItemStack item = new ItemStack(Material.GRAY_DYE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Empty Slot").color(NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.text("Place a Warp Stone in the slot to the left.")
                        .color(NamedTextColor.DARK_GRAY)
                        .decoration(TextDecoration.ITALIC, false)
        ));
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack buildLockedActionButton() {
        ItemStack item = new ItemStack(Material.RED_DYE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Locked").color(NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.text("Unlock the previous slot first.")
                        .color(NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false)
        ));
        item.setItemMeta(meta);
        return item;
    }

    // ── Public API ────────────────────────────────────────────────────────────────────────────────

    /**
     * Opens the warp menu for the requesting player.
     *
     * @param player the viewing player
     * @param page   1-based page number to display
     */
    public static void open(Player player, int page) {
        JaldaTro plugin = JaldaTro.getInstance();
        PlayerWarpData data = plugin.getPlayerDataManager().getData(player.getUniqueId());
        WarpMenuHolder holder = new WarpMenuHolder(player.getUniqueId(), page);

        // The holder is attached here so click handling can recognise this inventory and read its
        // owner and page; 54 slots gives six rows of nine.
        Inventory inv = Bukkit.createInventory(holder, 54,
                Component.text("Warp-Menu").color(NamedTextColor.DARK_GRAY)
                        .decoration(TextDecoration.ITALIC, false));

        populate(inv, player, data, page, holder);
        player.openInventory(inv);
    }

    /**
     * Refreshes the contents of an already-open warp menu inventory.
     */
    public static void refresh(Inventory inv, Player player, WarpMenuHolder holder) {
        JaldaTro plugin = JaldaTro.getInstance();
        PlayerWarpData data = plugin.getPlayerDataManager().getData(player.getUniqueId());
        populate(inv, player, data, holder.getPage(), holder);
    }

    // ── Internal population ───────────────────────────────────────────────────────────────────────

    private static void populate(Inventory inv, Player player, PlayerWarpData data, int page, WarpMenuHolder holder) {
        JaldaTro plugin = JaldaTro.getInstance();
        WarpStoneManager stoneManager = plugin.getWarpStoneManager();

        // Fill all slots with black background panes first
        for (int i = 0; i < 54; i++) {
            // Every slot is overwritten first so a refresh never keeps a stale button, such as a
            // nav button that should now be hidden.
            inv.setItem(i, BLACK_PANE.clone());
        }

        // Count stone collection progress for this page
        int totalStones = stoneManager.getAllStones().size();
        long placedCount  = 0;
        int unlockedCount = 0;
        // Placed counts only unlocked slots, so the first lore line can never exceed
        // unlockedCount.
        for (int s = 1; s <= 8; s++) {
            if (data.isUnlocked(page, s)) {
                unlockedCount++;
                String id = data.getStone(page, s);
                if (id != null && !id.isEmpty()) placedCount++;
            }
        }
        ItemStack progressItem = new ItemStack(Material.BOOK);
        ItemMeta  progressMeta = progressItem.getItemMeta();
        progressMeta.displayName(Component.text("Warp Stone Collection").color(NamedTextColor.GOLD)
                .decoration(TextDecoration.ITALIC, false));
        progressMeta.lore(List.of(
                Component.text("Placed this page: " + placedCount + " / " + unlockedCount)
                        .color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false),
                Component.text("Slots unlocked: " + unlockedCount + " / 8")
                        .color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false),
                Component.text("Total stones available: " + totalStones)
                        .color(NamedTextColor.DARK_GRAY).decoration(TextDecoration.ITALIC, false)
        ));
        progressItem.setItemMeta(progressMeta);
        inv.setItem(PROGRESS_SLOT, progressItem);

        // Sort button
        ItemStack sortItem = new ItemStack(Material.HOPPER);
        ItemMeta  sortMeta = sortItem.getItemMeta();
        sortMeta.displayName(Component.text("Sort Alphabetically").color(NamedTextColor.AQUA)
                .decoration(TextDecoration.ITALIC, false));
        sortMeta.lore(List.of(
                Component.text("Click to sort placed stones A→Z")
                        .color(NamedTextColor.GRAY).decoration(TextDecoration.ITALIC, false)
        ));
        sortItem.setItemMeta(sortMeta);
        inv.setItem(SORT_SLOT, sortItem);

        // The one slot that is purchasable right now (-1 = nothing purchasable)
        int nextPurchasable = findNextPurchasable(data, page, player, plugin);

        // Index i maps to page slot i+1, so i 0–3 fill the left column and i 4–7 the right column.
        for (int i = 0; i < 8; i++) {
            int pageSlot  = i + 1;           // 1-based
            int guiStone  = STONE_SLOTS[i];
            int guiAction = ACTION_SLOTS[i];

            if (!data.isUnlocked(page, pageSlot)) {
                // Locked slot
                inv.setItem(guiStone, RED_PANE.clone());
                if (pageSlot == nextPurchasable) {
                    inv.setItem(guiAction, buildBuyButton(plugin, page, pageSlot));
                } else {
                    inv.setItem(guiAction, LOCKED_ACTION.clone());
                }
            } else {
                String stoneId = data.getStone(page, pageSlot);
                if (stoneId != null && !stoneId.isEmpty()) {
                    WarpStoneConfig cfg = stoneManager.getStone(stoneId);
                    if (cfg != null) {
                        inv.setItem(guiStone, stoneManager.createPlacedStoneItem(cfg));
                        inv.setItem(guiAction, buildTeleportButton(cfg));
                    } else {
                        // Stone config no longer exists – clear the saved entry
                        data.setStone(page, pageSlot, "");
                        inv.setItem(guiStone, WHITE_PANE.clone());
                        inv.setItem(guiAction, GRAY_DYE_BTN.clone());
                    }
                } else {
                    // Unlocked but empty
                    inv.setItem(guiStone, WHITE_PANE.clone());
                    inv.setItem(guiAction, GRAY_DYE_BTN.clone());
                }
            }
        }

        // Previous-page button (shown on page 2+)
        if (page > 1) {
            String prevTexture = plugin.getConfig().getString("prev-page-texture", "");
            inv.setItem(PREV_SLOT, buildNavButton(false, prevTexture));
        }

        // Next-page button — shown when every slot on this page is unlocked, the player has the
        // extrapage permission and this is not the last page.
        boolean canNextPage = data.allUnlocked(page)
                && player.hasPermission("jaldatro.extrapage")
                && page < plugin.getMaxPage();
        if (canNextPage) {
            String nextTexture = plugin.getConfig().getString("next-page-texture", "");
            inv.setItem(NEXT_SLOT, buildNavButton(true, nextTexture));
        }
    }

    /**
     * Returns the 1-based page slot (1–8) of the next purchasable slot, or {@code -1} if none.
     * For page 1: returns the first locked slot in 5–8.
     * For page N (N &gt; 1): returns the first locked slot in 1–8, provided the previous page is
     * fully unlocked AND the player has the {@code jaldatro.extrapage} permission.
     */
    private static int findNextPurchasable(PlayerWarpData data, int page, Player player, JaldaTro plugin) {
        // These checks mirror the next-page button conditions, so a page with buyable slots is
        // normally only reachable when they pass.
        if (page > 1) {
            // Condition 1: previous page must be fully unlocked
            if (!data.allUnlocked(page - 1)) return -1;
            // Condition 2: player must hold the extrapage permission to open up any slot
            if (!player.hasPermission("jaldatro.extrapage")) return -1;
        }
        // Find next purchasable slot: page 1 uses slots 5-8, other pages use 1-8
        int startSlot = (page == 1) ? 5 : 1;
        for (int slot = startSlot; slot <= 8; slot++) {
            // Slots must be bought in order; the first locked slot from startSlot wins even if
            // later ones are also locked.
            if (!data.isUnlocked(page, slot)) return slot;
        }
        return -1;
    }

    private static ItemStack buildBuyButton(JaldaTro plugin, int page, int slot) {
        // The key has the form "page-2.slot-3"; a missing key yields -1, which is shown as no cost
        // configured rather than free.
        double cost = plugin.getUpgradesConfig().getDouble("page-" + page + ".slot-" + slot, -1);
        ItemStack item = new ItemStack(Material.RED_DYE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Unlock Slot").color(NamedTextColor.RED)
                .decoration(TextDecoration.ITALIC, false));
        // The cost check comes first, so an unconfigured slot says so even when no economy is
        // present.
        if (cost < 0) {
            meta.lore(List.of(Component.text("No cost configured.").color(NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false)));
        } else if (!plugin.hasEconomy()) {
            meta.lore(List.of(Component.text("No economy plugin found.").color(NamedTextColor.GRAY)
                    .decoration(TextDecoration.ITALIC, false)));
        } else {
            meta.lore(List.of(
                    Component.text("Cost: " + cost).color(NamedTextColor.YELLOW)
                            .decoration(TextDecoration.ITALIC, false),
                    Component.text("Click to purchase!").color(NamedTextColor.GRAY)
                            .decoration(TextDecoration.ITALIC, false)
            ));
        }
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack buildTeleportButton(WarpStoneConfig cfg) {
        ItemStack item = new ItemStack(Material.LIME_DYE);
        ItemMeta meta = item.getItemMeta();
        meta.displayName(Component.text("Teleport").color(NamedTextColor.GREEN)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.text("→ " + cfg.getWarpDestination()).color(NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false)
        ));
        item.setItemMeta(meta);
        return item;
    }

    private static ItemStack buildNavButton(boolean next, String texture) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        SkullMeta meta = (SkullMeta) item.getItemMeta();
        // An empty texture leaves a plain player head with no custom skin.
        if (!texture.isEmpty()) {
            // The UUID is derived from the texture string, so the same texture always gives the
            // same profile id.
            UUID uuid = UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8));
            PlayerProfile profile = Bukkit.createProfile(uuid, null);
            profile.setProperty(
                    new ProfileProperty("textures", texture));
            meta.setPlayerProfile(profile);
        }
        meta.displayName(Component.text(next ? "Next Page" : "Previous Page")
                .color(NamedTextColor.YELLOW).decoration(TextDecoration.ITALIC, false));
        item.setItemMeta(meta);
        return item;
    }

    // ── Slot mapping helpers ──────────────────────────────────────────────────────────────────────

    /** Returns the 0-based index into STONE_SLOTS for a GUI slot, or -1 if not a stone slot. */
    public static int stoneArrayIndex(int guiSlot) {
        // Linear search is fine for eight entries; the returned index i corresponds to page slot
        // i+1.
        for (int i = 0; i < STONE_SLOTS.length; i++) {
            if (STONE_SLOTS[i] == guiSlot) return i;
        }
        return -1;
    }

    /** Returns the 0-based index into ACTION_SLOTS for a GUI slot, or -1 if not an action slot. */
    public static int actionArrayIndex(int guiSlot) {
        for (int i = 0; i < ACTION_SLOTS.length; i++) {
            if (ACTION_SLOTS[i] == guiSlot) return i;
        }
        return -1;
    }
}
