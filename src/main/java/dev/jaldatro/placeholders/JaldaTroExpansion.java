/*
 * Supplies per-player values to PlaceholderAPI under the "jaldatro" identifier, reading the
 * plugin's player data fresh on every request: filled slot count, unlocked slot count or last
 * warp.
 */
package dev.jaldatro.placeholders;

import dev.jaldatro.JaldaTro;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

public class JaldaTroExpansion extends PlaceholderExpansion {

    private final JaldaTro plugin;

    public JaldaTroExpansion(JaldaTro plugin) {
        this.plugin = plugin;
    }

    @NotNull
    @Override
    public String getIdentifier() {
        return "jaldatro";
    }

    @NotNull
    @Override
    public String getAuthor() {
        return "JaldaTro";
    }

    @NotNull
    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads.
        return true;
    }

    @Override
    public String onRequest(OfflinePlayer player, @NotNull String params) {
        // Requests without a player yield an empty string instead of a lookup.
        if (player == null) return "";
        var data = plugin.getPlayerDataManager().getData(player.getUniqueId());

        // Lowercasing makes matching case-insensitive, so "PLACED" resolves like "placed".
        return switch (params.toLowerCase()) {
            // Only entries that are non-null and not empty count, so three slots holding one empty
            // entry report 2.
            case "placed" -> String.valueOf(
                    data.getSlotContents().values().stream()
                            .filter(s -> s != null && !s.isEmpty())
                            .count());
            case "slots_unlocked" -> String.valueOf(data.getUnlockedSlots().size());
            case "last_warp" -> {
                String last = data.getLastWarp();
                yield last != null ? last : "None";
            }
            // Returning null tells PlaceholderAPI the parameter is unknown.
            default -> null;
        };
    }
}
