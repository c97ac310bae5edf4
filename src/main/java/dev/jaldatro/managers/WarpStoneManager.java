/*
 * Loads warp-stone definitions from every .yml file in the plugin's "jaldatro" folder into a map
 * keyed by the lower-cased file name, and builds player-head items from them. createStoneItem
 * applies the skin texture, a custom or default name and lore, and tags the item's persistent data
 * with the stone id. createPlacedStoneItem builds on that item and swaps in warp and category
 * lore. getStoneId and isWarpStone read the tag back, so an item counts as a stone by its tag
 * alone, not by material or name. getStone lower-cases its argument to match the keys loadAll
 * stores.
 */
package dev.jaldatro.managers;

import com.destroystokyo.paper.profile.PlayerProfile;
import com.destroystokyo.paper.profile.ProfileProperty;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.models.WarpStoneConfig;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;

public class WarpStoneManager {

    /** PDC key stored on every stone ItemStack so we can identify it. */
    public static final NamespacedKey KEY_STONE_ID = new NamespacedKey("jaldatro", "stone_id");

    /**
     * Turns ampersand colour codes in YAML text, such as "&7" or "&3", into styled components.
     */
    private static final LegacyComponentSerializer LEGACY =
            LegacyComponentSerializer.legacyAmpersand();

    /** Default lore lines shown on every stone when no custom-lore is set. */
    private static final List<String> DEFAULT_LORE = List.of(
            "&7Place this into your",
            "&3Warp-Menu &7to unlock",
            "&7this &3/warp &7destination!"
    );

    private final JaldaTro plugin;
    /** id → config */
    private final Map<String, WarpStoneConfig> stones = new HashMap<>();

    public WarpStoneManager(JaldaTro plugin) {
        this.plugin = plugin;
        // With replace false the bundled shop.yml is copied only when absent, so edits to it are
        // kept across restarts.
        plugin.saveResource("jaldatro/shop.yml", false);
        loadAll();
    }

    // ─── Loading ────────────────────────────────────────────────────────────────

    public void loadAll() {
        // Clearing first makes a reload drop stones whose files were deleted.
        stones.clear();
        File folder = new File(plugin.getDataFolder(), "jaldatro");
        if (!folder.exists()) folder.mkdirs();

        File[] files = folder.listFiles((dir, fileName) -> fileName.endsWith(".yml"));
        // listFiles returns null when the folder cannot be listed, leaving no stones loaded.
        if (files == null) return;

        for (File f : files) {
            // "Shop.yml" becomes id "shop"; two files differing only in case map to one id, and
            // the later file wins.
            String id = f.getName().replace(".yml", "").toLowerCase();
            YamlConfiguration cfg = YamlConfiguration.loadConfiguration(f);

            // Name and warp default to the id; an empty texture makes applyTexture leave the head
            // unskinned.
            String name        = cfg.getString("name", id);
            String warp        = cfg.getString("warp", id);
            String texture     = cfg.getString("texture", "");
            String displayName = cfg.getString("display-name", null);          // null → default
            List<String> lore  = cfg.getStringList("lore");                    // empty → default
            String category    = cfg.getString("category", "General");         // "General" default
            String permission  = cfg.getString("permission", null);            // null → no requirement
            int cooldown       = cfg.getInt("cooldown", 0);

            // The constructor turns an empty lore list into null and an empty category into
            // "General".
            stones.put(id, new WarpStoneConfig(id, name, warp, texture, displayName, lore, category, permission, cooldown));
        }

        plugin.getLogger().info("Loaded " + stones.size() + " warp stone(s).");
    }

    // ─── Accessors ──────────────────────────────────────────────────────────────

    public WarpStoneConfig getStone(String id) {
        return id == null ? null : stones.get(id.toLowerCase());
    }

    public Collection<WarpStoneConfig> getAllStones() {
        // A live view of the map, so a later loadAll changes what holders of it see.
        return stones.values();
    }

    // ─── Item Creation ──────────────────────────────────────────────────────────

    /**
     * Builds a carry-around Warp-Stone item from a config.
     * Uses custom display-name and lore if defined in the YAML,
     * otherwise falls back to the default title and lore.
     */
    public ItemStack createStoneItem(WarpStoneConfig cfg) {
        ItemStack item = new ItemStack(Material.PLAYER_HEAD);
        // A PLAYER_HEAD stack yields SkullMeta, so the cast holds.
        SkullMeta meta = (SkullMeta) item.getItemMeta();

        applyTexture(meta, cfg.getTexture());

        // Display name
        if (cfg.hasCustomDisplayName()) {
            // Italic is switched off because item names otherwise render italic by default.
            meta.displayName(noItalic(LEGACY.deserialize(cfg.getCustomDisplayName())));
        } else {
            meta.displayName(
                    Component.text("Warp-Stone: " + cfg.getName())
                            .color(NamedTextColor.GOLD)
                            .decoration(TextDecoration.ITALIC, false)
            );
        }

        // Lore
        if (cfg.hasCustomLore()) {
            // An empty custom line becomes Component.empty(), giving a blank spacer line in the
            // lore.
            meta.lore(cfg.getCustomLore().stream()
                    .map(line -> line.isEmpty() ? Component.empty() : noItalic(LEGACY.deserialize(line)))
                    .collect(Collectors.toList()));
        } else {
            meta.lore(DEFAULT_LORE.stream()
                    .map(line -> noItalic(LEGACY.deserialize(line)))
                    .collect(Collectors.toList()));
        }

        // The id tag is what getStoneId reads back; setItemMeta is needed because getItemMeta
        // returns a copy.
        meta.getPersistentDataContainer().set(KEY_STONE_ID, PersistentDataType.STRING, cfg.getId());
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds the version placed inside a warp-menu slot.
     * Keeps the custom display-name but replaces the lore with pure
     * info lines (warp destination + category).
     */
    public ItemStack createPlacedStoneItem(WarpStoneConfig cfg) {
        // Starting from the carry item keeps the texture, name and id tag, so a placed stone still
        // reads as a stone.
        ItemStack item = createStoneItem(cfg);
        ItemMeta meta = item.getItemMeta();

        // Replace lore with destination info (always)
        List<Component> lore = new ArrayList<>();
        lore.add(Component.text("Warp: " + cfg.getWarpDestination())
                .color(NamedTextColor.GRAY)
                .decoration(TextDecoration.ITALIC, false));
        lore.add(Component.text("Category: " + cfg.getCategory())
                .color(NamedTextColor.DARK_AQUA)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(lore);

        // The meta edited above is a copy and takes effect only once set back.
        item.setItemMeta(meta);
        return item;
    }

    // ─── Texture ────────────────────────────────────────────────────────────────

    public static void applyTexture(SkullMeta meta, String base64) {
        if (base64 == null || base64.isEmpty()) return;
        // Deriving the UUID from the texture string gives the same profile UUID for the same
        // texture on every call.
        UUID uuid = UUID.nameUUIDFromBytes(base64.getBytes(StandardCharsets.UTF_8));
        // A profile with no name, carrying only the textures property below.
        PlayerProfile profile = Bukkit.createProfile(uuid, null);
        profile.setProperty(new ProfileProperty("textures", base64));
        meta.setPlayerProfile(profile);
    }

    // ─── Item Identification ────────────────────────────────────────────────────

    public static String getStoneId(ItemStack item) {
        // Items with no meta, or with meta lacking the tag, yield null.
        if (item == null || !item.hasItemMeta()) return null;
        return item.getItemMeta().getPersistentDataContainer().get(KEY_STONE_ID, PersistentDataType.STRING);
    }

    public static boolean isWarpStone(ItemStack item) {
        // Any tag counts, even one naming no loaded stone, so callers resolving it with getStone
        // must still handle null.
        return getStoneId(item) != null;
    }

    // ─── Helper ─────────────────────────────────────────────────────────────────

    private static Component noItalic(Component c) {
        // Italic is set explicitly false rather than left unset, so it cannot be inherited from
        // default item styling.
        return c.decoration(TextDecoration.ITALIC, false);
    }
}
