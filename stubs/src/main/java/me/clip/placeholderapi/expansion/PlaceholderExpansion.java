// Stand-in for PlaceholderAPI's PlaceholderExpansion: register() makes it answer
// %<identifier>_<params>% through the PlaceholderAPI stand-in plugin.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.OfflinePlayer;

import standin.StandIn;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() { return false; }

    /** The value for the params, or null when this expansion does not know them. */
    public String onRequest(OfflinePlayer player, String params) { return null; }

    public boolean register() {
        PlaceholderAPIPlugin api = (PlaceholderAPIPlugin)
                StandIn.server.bukkit.getPluginManager().getPlugin("PlaceholderAPI");
        return api != null && api.register(this);
    }
}
