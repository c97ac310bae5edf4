/*
 * Keeps each player's warp-menu state in memory and mirrors it to one YAML file per UUID in the
 * plugin's "playerdata" folder. getData loads lazily through the cache: the first call for a UUID
 * reads disk, and later calls return that same object. Changes stay in memory until save, saveAll
 * or unload writes them back through persist. persist writes the keys "unlocked", "slots" and
 * "last-warp", which are the keys load reads.
 */
package dev.jaldatro.managers;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.models.PlayerWarpData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

public class PlayerDataManager {

    private final JaldaTro plugin;
    private final File        dataFolder;
    /**
     * Only getData adds entries, and they stay until unload or reset, so saveAll writes every
     * player fetched since then.
     */
    private final Map<UUID, PlayerWarpData> cache = new HashMap<>();

    public PlayerDataManager(JaldaTro plugin) {
        this.plugin     = plugin;
        this.dataFolder = new File(plugin.getDataFolder(), "playerdata");
        if (!dataFolder.exists()) dataFolder.mkdirs();
    }

    // ─── Public API ──────────────────────────────────────────────────────────────

    public PlayerWarpData getData(UUID uuid) {
        // computeIfAbsent calls load only for an absent UUID; load never returns null, so a
        // missing file still caches a default object.
        return cache.computeIfAbsent(uuid, this::load);
    }

    private PlayerWarpData load(UUID uuid) {
        File file = fileFor(uuid);
        PlayerWarpData data = new PlayerWarpData(uuid);

        if (!file.exists()) return data;   // brand-new player

        YamlConfiguration cfg = YamlConfiguration.loadConfiguration(file);

        // Unlocked slots
        List<String> unlocked = (List<String>) cfg.getList("unlocked", new ArrayList<>());
        // loadUnlocked clears the constructor's page-1 defaults first, so a file without
        // "unlocked" yields the empty list and leaves every slot locked.
        data.loadUnlocked(unlocked);

        // Stone placements — the saved "slots" map comes back as a section; its values are coerced
        ConfigurationSection slots = cfg.getConfigurationSection("slots");
        // getValues(false) returns only top-level keys such as "2-5"; loadSlots converts each
        // value with toString and drops empty ones.
        data.loadSlots(slots == null ? null : slots.getValues(false));

        // Last warp
        String lastWarp = cfg.getString("last-warp", null);
        if (lastWarp != null && !lastWarp.isEmpty()) {
            data.setLastWarp(lastWarp);
        }

        return data;
    }

    public void save(UUID uuid) {
        PlayerWarpData data = cache.get(uuid);
        if (data == null) return;
        persist(data);
    }

    private void persist(PlayerWarpData data) {
        File file = fileFor(data.getUuid());
        YamlConfiguration cfg = new YamlConfiguration();

        cfg.set("unlocked", new ArrayList<>(data.getUnlockedSlots()));

        Map<String, String> contents = data.getSlotContents();
        if (!contents.isEmpty()) {
            for (Map.Entry<String, String> e : contents.entrySet()) {
                cfg.set("slots." + e.getKey(), e.getValue());
            }
        } else {
            cfg.set("slots", null);
        }

        // Setting null removes the key, which load then reads back as null.
        cfg.set("last-warp", data.getLastWarp());

        try {
            cfg.save(file);
        } catch (IOException e) {
            // A failed write is only logged; the cached data is kept and the caller gets no error.
            plugin.getLogger().severe("Failed to save player data for " + data.getUuid() + ": " + e.getMessage());
        }
    }

    /** Flush all cached entries to disk. */
    public void saveAll() {
        for (PlayerWarpData data : cache.values()) {
            persist(data);
        }
    }

    /** Flush a single player and remove them from the cache. */
    public void unload(UUID uuid) {
        PlayerWarpData data = cache.remove(uuid);
        // Only a UUID that was in the cache is written.
        if (data != null) persist(data);
    }

    /** Remove the player's data file and cache entry, resetting them to a fresh state. */
    public void reset(UUID uuid) {
        cache.remove(uuid);
        File file = fileFor(uuid);
        if (file.exists()) file.delete();
        // The entry was removed and the file deleted first, so computeIfAbsent runs load, finds no
        // file, and caches defaults, which reach disk only on a later save.
        getData(uuid); // reload fresh payload back into memory
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────────

    private File fileFor(UUID uuid) {
        return new File(dataFolder, uuid + ".yml");
    }
}
