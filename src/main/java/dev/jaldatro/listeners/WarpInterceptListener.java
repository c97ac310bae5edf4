/*
 * Checks /warp commands at the highest priority, before they run. A pass set by the menu is
 * consumed first and skips all checks. Otherwise the player must have access to the destination
 * through a placed stone, the stone's permission, and no running cooldown. When
 * plugin.hasEssentials() is true, the command continues and only cooldown, last warp and effects
 * are recorded. Otherwise the command is cancelled and the teleport is done through the plugin's
 * own warp manager.
 */
package dev.jaldatro.listeners;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.events.WarpStoneTeleportEvent;
import dev.jaldatro.models.PlayerWarpData;
import dev.jaldatro.models.WarpStoneConfig;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;

public class WarpInterceptListener implements Listener {

    private final JaldaTro plugin;

    public WarpInterceptListener(JaldaTro plugin) {
        this.plugin = plugin;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCommand(PlayerCommandPreprocessEvent event) {
        String raw   = event.getMessage();
        String lower = raw.toLowerCase();

        // The match ignores case and takes "/warp" alone or followed by a space, so "/warps" is
        // not caught.
        if (!lower.startsWith("/warp ") && !lower.equals("/warp")) return;

        Player player = event.getPlayer();
        // The limit of 2 keeps the rest of the line as one destination. For example, "/Warp Spawn
        // Town" gives "spawn town" after trim and lowercasing.
        String[] parts = raw.split(" ", 2);
        if (parts.length < 2 || parts[1].isBlank()) return; // plain /warp passes through unchanged

        String destination = parts[1].trim().toLowerCase();

        // bypass
        if (plugin.consumeBypass(player.getUniqueId())) return;

        PlayerWarpData data = plugin.getPlayerDataManager().getData(player.getUniqueId());

        // unlock check
        if (!data.hasWarpAccess(destination, plugin.getWarpStoneManager())) {
            event.setCancelled(true);
            player.sendMessage(plugin.msg("&cYou need the Warp Stone for '&e" + destination + "&c' placed in your Warp-Menu."));
            return;
        }

        // This can be null even when access was granted. In that case the permission, cooldown and
        // event steps below are skipped.
        WarpStoneConfig stoneCfg = findStoneForWarp(data, destination, plugin);

        // permission check
        if (stoneCfg != null && stoneCfg.hasRequiredPermission()
                && !player.hasPermission(stoneCfg.getRequiredPermission())) {
            event.setCancelled(true);
            player.sendMessage(plugin.msg("&cYou don't have permission to use this warp."));
            return;
        }

        // cooldown check
        if (stoneCfg != null && plugin.isOnCooldown(player.getUniqueId(), stoneCfg.getId(), stoneCfg.getCooldown())) {
            event.setCancelled(true);
            long rem = plugin.getRemainingCooldown(player.getUniqueId(), stoneCfg.getId(), stoneCfg.getCooldown());
            player.sendMessage(plugin.msg("&cThis warp is on cooldown! &e" + rem + "s &cremaining."));
            return;
        }

        if (plugin.hasEssentials()) {
            if (stoneCfg != null) {
                WarpStoneTeleportEvent tpEvent = new WarpStoneTeleportEvent(player, stoneCfg);
                plugin.getServer().getPluginManager().callEvent(tpEvent);
                if (tpEvent.isCancelled()) { event.setCancelled(true); return; }
                // With hasEssentials the command is not cancelled, so the cooldown is set before
                // the command itself runs.
                plugin.setCooldown(player.getUniqueId(), stoneCfg.getId());
                data.setLastWarp(destination);
                plugin.playTeleportEffects(player);
            }
        } else {
            // No Essentials — handle natively
            event.setCancelled(true);

            // This event is fired here too, so listeners see the teleport on both paths.
            // Cancelling it returns before any teleport, because the command is already cancelled.
            if (stoneCfg != null) {
                WarpStoneTeleportEvent tpEvent = new WarpStoneTeleportEvent(player, stoneCfg);
                plugin.getServer().getPluginManager().callEvent(tpEvent);
                if (tpEvent.isCancelled()) return;
            }

            Location loc = plugin.getWarpManager().getWarp(destination);
            if (loc == null) {
                player.sendMessage(plugin.msg("&cWarp '&e" + destination + "&c' has no location set. " +
                        "Use /jaldatro setwarp " + destination));
                return;
            }
            player.teleport(loc);
            player.sendMessage(plugin.msg("&aTeleported to &e" + destination + "&a."));
            // Cooldown and last warp are recorded only when a stone matched, so a warp without a
            // stone leaves no cooldown.
            if (stoneCfg != null) {
                plugin.setCooldown(player.getUniqueId(), stoneCfg.getId());
                data.setLastWarp(destination);
                plugin.playTeleportEffects(player);
            }
        }
    }

    /**
     * Returns the config of the first stone in data.getSlotContents() whose destination equals
     * dest, ignoring case, or null if none matches. Empty slots and ids with no config are
     * skipped.
     */
    private WarpStoneConfig findStoneForWarp(PlayerWarpData data, String dest, JaldaTro plugin) {
        for (String stoneId : data.getSlotContents().values()) {
            if (stoneId == null || stoneId.isEmpty()) continue;
            WarpStoneConfig cfg = plugin.getWarpStoneManager().getStone(stoneId);
            if (cfg != null && cfg.getWarpDestination().equalsIgnoreCase(dest)) return cfg;
        }
        return null;
    }
}
