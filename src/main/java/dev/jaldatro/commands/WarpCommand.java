/*
 * Handles /warp for players: the destination is lowercased, the player's data must grant access
 * through a placed Warp Stone, and only then is the location fetched from the warp manager and the
 * player teleported. Console senders and a missing argument are refused with a message, and tab
 * completion offers warp names by prefix.
 */
package dev.jaldatro.commands;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.models.PlayerWarpData;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class WarpCommand implements CommandExecutor, TabCompleter {

    private final JaldaTro plugin;

    public WarpCommand(JaldaTro plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.msg("&cOnly players can use /warp."));
            return true;
        }

        if (args.length < 1) {
            player.sendMessage(plugin.msg("&cUsage: /warp <destination>"));
            return true;
        }

        String destination = args[0].toLowerCase();
        PlayerWarpData data = plugin.getPlayerDataManager().getData(player.getUniqueId());

        // Access is checked before the location lookup, so a player without the stone gets the
        // access message even for a warp that is not configured.
        if (!data.hasWarpAccess(destination, plugin.getWarpStoneManager())) {
            player.sendMessage(plugin.msg("&cYou don't have the Warp Stone for &e'"
                    + destination + "'&c in your Warp-Menu."));
            return true;
        }

        Location loc = plugin.getWarpManager().getWarp(destination);
        if (loc == null) {
            player.sendMessage(plugin.msg("&cWarp '&e" + destination + "&c' is not configured. Contact an admin."));
            return true;
        }

        player.teleport(loc);
        player.sendMessage(plugin.msg("&aTeleported to &e" + destination + "&a."));
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            List<String> completions = new ArrayList<>();
            for (String w : plugin.getWarpManager().getWarpNames()) {
                // Stored names are matched against a lowercased prefix and offered whether or not
                // the player has access.
                if (w.startsWith(args[0].toLowerCase())) completions.add(w);
            }
            return completions;
        }
        return List.of();
    }
}
