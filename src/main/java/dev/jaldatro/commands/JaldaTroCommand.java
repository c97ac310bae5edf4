/*
 * Implements the /jaldatro admin command and its tab completion. onCommand rejects senders without
 * jaldatro.admin, then dispatches case-insensitively on the first argument to one handler per
 * subcommand, falling back to the help list; it always returns true, so Bukkit never prints the
 * plugin.yml usage text. Each handler checks its own argument count, resolves online players by
 * name, and then works through the plugin's managers and configs, writing stone files, handing out
 * items, storing warp locations, rereading configs or reading and clearing one player's data. Tab
 * completion mirrors the same argument positions.
 */
package dev.jaldatro.commands;

import dev.jaldatro.JaldaTro;
import dev.jaldatro.models.PlayerWarpData;
import dev.jaldatro.models.WarpStoneConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class JaldaTroCommand implements CommandExecutor, TabCompleter {

    private static final List<String> DEFAULT_LORE = List.of(
            "&7Place this into your",
            "&3Warp-Menu &7to unlock",
            "&7this &3/warp &7destination!"
    );

    private final JaldaTro plugin;

    public JaldaTroCommand(JaldaTro plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every subcommand requires jaldatro.admin. give, info and reset also check their own
        // node on top of it, while create, setwarp and reload need only this one.
        if (!sender.hasPermission("jaldatro.admin")) {
            sender.sendMessage(plugin.msg("&cYou don't have permission to use this command."));
            return true;
        }

        // With no arguments the help is shown, since reading args[0] would otherwise go out of
        // range.
        if (args.length == 0) {
            sendHelp(sender);
            return true;
        }

        // Lowercasing makes subcommands case-insensitive; the remaining arguments are passed on
        // unchanged and each handler lowercases what it needs.
        switch (args[0].toLowerCase()) {
            case "give"     -> handleGive(sender, args);
            case "create"   -> handleCreate(sender, args);
            case "setwarp"  -> handleSetWarp(sender, args);
            case "reload"   -> handleReload(sender);
            case "info"     -> handleInfo(sender, args);
            case "reset"    -> handleReset(sender, args);
            default         -> sendHelp(sender);
        }
        return true;
    }

    // ------------------------------------------------------------------ //
    // create <stone-id> <warp-name>                                        //
    // ------------------------------------------------------------------ //
    private void handleCreate(CommandSender sender, String[] args) {
        // Needs both an id and a warp name; extra arguments are ignored, so neither can contain
        // spaces.
        if (args.length < 3) {
            sender.sendMessage(plugin.msg("&cUsage: /jaldatro create <stone-id> <warp>"));
            return;
        }
        // Both are lowercased, so the file name and stored warp match the lowercased ids used by
        // give and /warp. For example /jaldatro create Spawn Hub writes jaldatro/spawn.yml with
        // name: Spawn and warp: hub.
        String stoneId = args[1].toLowerCase();
        String warp    = args[2].toLowerCase();

        File folder = new File(plugin.getDataFolder(), "jaldatro");
        // Creates the stones folder, with any missing parents, on first use.
        if (!folder.exists()) folder.mkdirs();

        File file = new File(folder, stoneId + ".yml");
        // Refuses to overwrite; because the id is lowercased first, Spawn and spawn both map to
        // spawn.yml and the second attempt is rejected.
        if (file.exists()) {
            sender.sendMessage(plugin.msg("&cA warp stone with ID '&e" + stoneId + "&c' already exists!"));
            return;
        }

        String displayName = args[1]; // preserve original casing for display
        // The template fills in only name and warp; texture is an empty quoted string and every
        // optional key is commented out, so the admin must edit the file to finish the stone.
        String content = String.join("\n",
                "# -------------------------------------------------------",
                "# JaldaTro - jaldatro/" + stoneId + ".yml",
                "# -------------------------------------------------------",
                "# This file defines a single Warp Stone.",
                "# Copy this file and rename it to create additional stones.",
                "#",
                "# Required fields:",
                "#   name        - Internal name, also used in the default display name: \"Warp-Stone: <name>\"",
                "#   warp        - The warp destination this stone unlocks (used for /warp and warps.yml)",
                "#   texture     - Base64 texture value from minecraft-heads.com (the \"Value\" field)",
                "#",
                "# Optional fields:",
                "#   display-name - Fully custom item display name. Supports & color codes (e.g. &e, &6, &l).",
                "#                  If omitted, defaults to \"&6Warp-Stone: &e<name>\"",
                "#   lore         - Custom item lore as a list of lines. Supports & color codes.",
                "#                  Use \"\" for an empty line. If omitted, a default lore is generated.",
                "# -------------------------------------------------------",
                "",
                "name: " + displayName,
                "warp: " + warp,
                "",
                "# Replace with the \"Value\" from minecraft-heads.com for your desired head.",
                "texture: \"\"",
                "",
                "# Optional: custom display name with color codes",
                "# display-name: \"&6Warp-Stone: &e" + displayName + "\"",
                "",
                "# Optional: custom lore with color codes (use \"\" for empty lines)",
                "# lore:",
                "#   - \"&7Head to the &e" + displayName + "&7.\"",
                "#   - \"\"",
                "#   - \"&8Place in your Warp-Menu to unlock access.\"",
                "",
                "# Optional: required permission node to use this warp",
                "# permission: \"jaldatro.use." + stoneId + "\"",
                "",
                "# Optional: cooldown in seconds between teleports (0 = no cooldown)",
                "# cooldown: 30",
                "",
                "# Optional: category for grouping (shown in the Warp-Menu GUI)",
                "# category: General"
        );

        try {
            // Written as UTF-8 so colour codes and any non-ASCII names in the template are kept
            // intact.
            java.nio.file.Files.writeString(file.toPath(), content,
                    java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            sender.sendMessage(plugin.msg("&cFailed to create file: &e" + e.getMessage()));
            return;
        }

        // All stones are reloaded after the write, so the manager sees the new file without a full
        // /jaldatro reload.
        plugin.getWarpStoneManager().loadAll();
        sender.sendMessage(plugin.msg("&aWarp Stone '&e" + stoneId + "&a' created!"));
        sender.sendMessage(plugin.msg("&7Add a texture to &ejaldatro/" + stoneId + ".yml&7 to finish it."));
    }

    // ------------------------------------------------------------------ //
    // give <menu|warpstone> ...                                            //
    // ------------------------------------------------------------------ //
    private void handleGive(CommandSender sender, String[] args) {
        // Three arguments is the minimum for give menu <player>; give warpstone needs a fourth,
        // checked in its own branch.
        if (args.length < 3) {
            sender.sendMessage(plugin.msg("&cUsage: /jaldatro give <menu|warpstone> [stone-id] <player>"));
            return;
        }

        switch (args[1].toLowerCase()) {
            case "menu" -> {
                // Each give form has its own permission on top of jaldatro.admin.
                if (!sender.hasPermission("jaldatro.give.menu")) {
                    sender.sendMessage(plugin.msg("&cNo permission."));
                    return;
                }
                // Bukkit.getPlayer only finds online players, so an offline target gets Player not
                // found.
                Player target = Bukkit.getPlayer(args[2]);
                if (target == null) { sender.sendMessage(plugin.msg("&cPlayer not found.")); return; }
                // addItem returns what it could not place; a non-empty result means the compass
                // did not fit, so nothing was given and the success messages are skipped.
                if (!target.getInventory().addItem(plugin.createWarpMenuItem()).isEmpty()) {
                    sender.sendMessage(plugin.msg("&e" + target.getName() + "&c's inventory is full.")); return;
                }
                sender.sendMessage(plugin.msg("&aGave a Warp-Menu to &e" + target.getName() + "&a."));
                target.sendMessage(plugin.msg("&aYou received a &eWarp-Menu&a!"));
            }

            case "warpstone" -> {
                if (!sender.hasPermission("jaldatro.give.warpstone")) {
                    sender.sendMessage(plugin.msg("&cNo permission."));
                    return;
                }
                if (args.length < 4) {
                    sender.sendMessage(plugin.msg("&cUsage: /jaldatro give warpstone <stone-id> <player>"));
                    return;
                }
                // Here args[2] is the stone id and args[3] the player, one position later than in
                // the menu form.
                String stoneId = args[2].toLowerCase();
                Player target = Bukkit.getPlayer(args[3]);
                if (target == null) { sender.sendMessage(plugin.msg("&cPlayer not found.")); return; }

                // Checked after the player lookup, so a missing player is reported before an
                // unknown stone.
                WarpStoneConfig cfg = plugin.getWarpStoneManager().getStone(stoneId);
                if (cfg == null) { sender.sendMessage(plugin.msg("&cUnknown warp stone: &e" + stoneId)); return; }

                ItemStack stone = plugin.getWarpStoneManager().createStoneItem(cfg);
                // Same full-inventory check as for the menu: the stone item is not handed over
                // when it does not fit.
                if (!target.getInventory().addItem(stone).isEmpty()) {
                    sender.sendMessage(plugin.msg("&e" + target.getName() + "&c's inventory is full.")); return;
                }
                sender.sendMessage(plugin.msg("&aGave &eWarp-Stone: " + cfg.getName()
                        + " &ato &e" + target.getName() + "&a."));
                target.sendMessage(plugin.msg("&aYou received &eWarp-Stone: " + cfg.getName() + "&a!"));
            }

            default -> sender.sendMessage(plugin.msg("&cUsage: /jaldatro give <menu|warpstone> ..."));
        }
    }

    // ------------------------------------------------------------------ //
    // setwarp <warp-name>                                                  //
    // ------------------------------------------------------------------ //
    private void handleSetWarp(CommandSender sender, String[] args) {
        // Must be a player because the warp is taken from the sender's own location; the console
        // is refused.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(plugin.msg("&cOnly a player can set warp locations."));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(plugin.msg("&cUsage: /jaldatro setwarp <name>"));
            return;
        }
        // Lowercased so it matches /warp and new stone files, which both lowercase warp names; for
        // example /jaldatro setwarp Hub stores hub.
        String name = args[1].toLowerCase();
        plugin.getWarpManager().setWarp(name, player.getLocation());
        sender.sendMessage(plugin.msg("&aWarp '&e" + name + "&a' set to your current location."));
    }

    // ------------------------------------------------------------------ //
    // reload                                                               //
    // ------------------------------------------------------------------ //
    private void handleReload(CommandSender sender) {
        // Rereads config.yml, upgrades.yml and all stone files in turn; player data and warp
        // locations are left as they are in memory.
        plugin.reloadConfig();
        plugin.reloadUpgradesConfig();
        plugin.getWarpStoneManager().loadAll();
        sender.sendMessage(plugin.msg("&aJaldaTro configuration reloaded."));
    }

    // ------------------------------------------------------------------ //
    // info <player>                                                        //
    // ------------------------------------------------------------------ //
    private void handleInfo(CommandSender sender, String[] args) {
        // Needs jaldatro.info in addition to jaldatro.admin, which onCommand has already checked.
        if (!sender.hasPermission("jaldatro.info")) {
            sender.sendMessage(plugin.msg("&cYou don't have permission to use this command."));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(plugin.msg("&cUsage: /jaldatro info <player>"));
            return;
        }
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) { sender.sendMessage(plugin.msg("&cPlayer not found.")); return; }

        // Data is fetched by the target's UUID; a null last warp prints None, and an empty slot
        // map prints a single None line.
        PlayerWarpData data = plugin.getPlayerDataManager().getData(target.getUniqueId());

        sender.sendMessage(plugin.msg("&8--- &6JaldaTro Info: &e" + target.getName() + " &8---"));
        sender.sendMessage(plugin.msg("&7Unlocked Slots: &e" + data.getUnlockedSlots().size()));
        sender.sendMessage(plugin.msg("&7Last Warp: &e" + (data.getLastWarp() != null ? data.getLastWarp() : "None")));
        sender.sendMessage(plugin.msg("&7Placed Stones:"));
        if (data.getSlotContents().isEmpty()) {
            sender.sendMessage(plugin.msg("  &8None"));
        } else {
            // Each entry prints its key as the slot and its value beside it, in the map's own
            // iteration order.
            for (Map.Entry<String, String> e : data.getSlotContents().entrySet()) {
                sender.sendMessage(plugin.msg("  &7Slot &e" + e.getKey() + "&7: &3" + e.getValue()));
            }
        }
    }

    // ------------------------------------------------------------------ //
    // reset <player>                                                       //
    // ------------------------------------------------------------------ //
    private void handleReset(CommandSender sender, String[] args) {
        // Needs jaldatro.reset on top of jaldatro.admin.
        if (!sender.hasPermission("jaldatro.reset")) {
            sender.sendMessage(plugin.msg("&cYou don't have permission to use this command."));
            return;
        }
        if (args.length < 2) {
            sender.sendMessage(plugin.msg("&cUsage: /jaldatro reset <player>"));
            return;
        }
        // Only online players can be reset, because the target is resolved with Bukkit.getPlayer
        // and is also sent a notice.
        Player target = Bukkit.getPlayer(args[1]);
        if (target == null) { sender.sendMessage(plugin.msg("&cPlayer not found.")); return; }

        // Clears progress for that UUID through the data manager before both sides are told.
        plugin.getPlayerDataManager().reset(target.getUniqueId());
        sender.sendMessage(plugin.msg("&aReset JaldaTro progress for &e" + target.getName() + "&a."));
        target.sendMessage(plugin.msg("&cYour JaldaTro progress has been reset by an admin."));
    }

    // ------------------------------------------------------------------ //
    // Help                                                                 //
    // ------------------------------------------------------------------ //
    private void sendHelp(CommandSender sender) {
        sender.sendMessage(plugin.msg("&8--- &6JaldaTro Help &8---"));
        sender.sendMessage(plugin.msg("&e/jaldatro create <stone-id> <warp> &7- Create a new Warp Stone"));
        sender.sendMessage(plugin.msg("&e/jaldatro give menu <player> &7- Give a Warp-Menu"));
        sender.sendMessage(plugin.msg("&e/jaldatro give warpstone <id> <player> &7- Give a Warp Stone"));
        sender.sendMessage(plugin.msg("&e/jaldatro setwarp <name> &7- Set warp at your location"));
        sender.sendMessage(plugin.msg("&e/jaldatro reload &7- Reload configs"));
        sender.sendMessage(plugin.msg("&e/jaldatro info <player> &7- View a player's JaldaTro data"));
        sender.sendMessage(plugin.msg("&e/jaldatro reset <player> &7- Reset a player's JaldaTro progress"));
    }

    // ------------------------------------------------------------------ //
    // Tab completion                                                       //
    // ------------------------------------------------------------------ //
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Without jaldatro.admin no suggestions are offered, matching the check in onCommand.
        if (!sender.hasPermission("jaldatro.admin")) return List.of();

        // Suggestions depend on argument position: subcommand first, then give type, warp name or
        // player, then stone id or player, then player for give warpstone.
        if (args.length == 1) {
            return filter(List.of("create", "give", "setwarp", "reload", "info", "reset"), args[0]);
        }

        if (args.length == 2) {
            if (args[0].equalsIgnoreCase("give"))    return filter(List.of("menu", "warpstone"), args[1]);
            // setwarp suggests existing warp names from the warp manager, copied into a list so
            // filter can take them.
            if (args[0].equalsIgnoreCase("setwarp")) return filter(new ArrayList<>(plugin.getWarpManager().getWarpNames()), args[1]);
            if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("reset")) return onlinePlayers(args[1]);
        }

        if (args.length == 3 && args[0].equalsIgnoreCase("give")) {
            if (args[1].equalsIgnoreCase("menu"))      return onlinePlayers(args[2]);
            if (args[1].equalsIgnoreCase("warpstone")) {
                // Stone ids are collected from every loaded stone and filtered like the fixed
                // options.
                List<String> ids = new ArrayList<>();
                plugin.getWarpStoneManager().getAllStones().forEach(s -> ids.add(s.getId()));
                return filter(ids, args[2]);
            }
        }

        if (args.length == 4 && args[0].equalsIgnoreCase("give") && args[1].equalsIgnoreCase("warpstone")) {
            return onlinePlayers(args[3]);
        }

        // create, reload and any deeper or unmatched position get no suggestions.
        return List.of();
    }

    /**
     * Case-insensitive prefix match that keeps each option's original casing; for example prefix W
     * over menu and warpstone returns warpstone, and an empty prefix returns every option.
     */
    private List<String> filter(List<String> options, String prefix) {
        List<String> result = new ArrayList<>();
        for (String s : options) {
            if (s.toLowerCase().startsWith(prefix.toLowerCase())) result.add(s);
        }
        return result;
    }

    /**
     * Same matching applied to online player names, returned as the players spell them.
     */
    private List<String> onlinePlayers(String prefix) {
        List<String> names = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (p.getName().toLowerCase().startsWith(prefix.toLowerCase())) names.add(p.getName());
        }
        return names;
    }
}
