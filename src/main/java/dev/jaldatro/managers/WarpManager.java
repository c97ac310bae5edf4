package dev.jaldatro.managers;

import dev.jaldatro.JaldaTro;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The built-in warp locations, used when EssentialsX is absent. They live in "warps.yml" in the
 * data folder, one top-level key a warp, read at enable and written on every setWarp.
 */
public class WarpManager {

    private final JaldaTro plugin;
    private final File file;
    private final YamlConfiguration warps;

    public WarpManager(JaldaTro plugin) {
        this.plugin = plugin;
        this.file   = new File(plugin.getDataFolder(), "warps.yml");
        // A missing file gives an empty configuration, so a first start has no warps.
        this.warps  = YamlConfiguration.loadConfiguration(file);
    }

    /** Returns the warp's location, or null when it was never set. */
    public Location getWarp(String name) {
        return warps.getLocation(name);
    }

    public Set<String> getWarpNames() {
        // False keeps this to top-level keys, so each warp counts once even though a Location is
        // stored as a nested section.
        return warps.getKeys(false);
    }

    public void setWarp(String name, Location location) {
        // The name is stored exactly as passed. A second call with the same name overwrites the
        // location.
        warps.set(name, location);
        try {
            // Rewrites the whole file on every call.
            warps.save(file);
        } catch (IOException e) {
            // The warp stays usable in memory until the next restart.
            plugin.getLogger().severe("Failed to save warps.yml: " + e.getMessage());
        }
    }
}
