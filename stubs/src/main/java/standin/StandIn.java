// Stand-in for a Paper server and its console. Run in a server folder, it loads each jar in
// plugins/ from its plugin.yml (after the Vault and PlaceholderAPI stand-ins, unless told
// --without Vault or --without PlaceholderAPI), enables them, reads console lines from standard
// input until "stop" or the end of input, and disables them. The lines are listed in README.md.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import net.milkbowl.vault.Vault;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandIn {

    /** The running server; the Paper stand-in classes reach it here. */
    public static StandIn server;

    public final File folder;
    public final Server bukkit = new Server();
    private final PrintStream out;
    private final File playedFile;
    private final Set<UUID> played = new LinkedHashSet<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, Set<String>> permissions = new HashMap<>();
    private final Map<String, World> worlds = new HashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<UUID, Player> known = new HashMap<>();
    private final Map<String, Player> online = new LinkedHashMap<>();
    private final Map<UUID, Integer> heldSlots = new HashMap<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) { print("[console] " + message.replaceAll("§.", "")); }

        @Override
        public boolean hasPermission(String name) { return true; }
    };
    private PluginDescriptionFile loading;

    /** A server in the folder, writing its output to out, with the named stand-in plugins left out. */
    public StandIn(File folder, PrintStream out, Set<String> without) throws IOException {
        server = this;
        this.folder = folder;
        this.out = out;
        playedFile = new File(folder, "played-before.txt");
        if (playedFile.exists()) {
            Files.readAllLines(playedFile.toPath()).forEach(line -> played.add(UUID.fromString(line)));
        }
        if (!without.contains("Vault")) {
            loading = new PluginDescriptionFile("Vault", "1.7", Vault.class.getName());
            plugins.add(new Vault());
        }
        if (!without.contains("PlaceholderAPI")) {
            loading = new PluginDescriptionFile("PlaceholderAPI", "2.11", PlaceholderAPIPlugin.class.getName());
            plugins.add(new PlaceholderAPIPlugin());
        }
    }

    public static void main(String[] args) throws Exception {
        Set<String> without = new HashSet<>();
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--without")) without.add(args[++i]);
        }
        StandIn s = new StandIn(new File("."), System.out, without);
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null) {
            Arrays.sort(jars);
            for (File jar : jars) s.load(jar);
        }
        s.enable();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            try {
                s.line(line);
            } catch (RuntimeException e) {
                s.print("[server] " + line + ": " + e);
            }
        }
        s.stop();
    }

    /** Loads a plugin from a jar or a classes folder holding its plugin.yml. */
    public void load(File source) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[]{source.toURI().toURL()}, StandIn.class.getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            yml = new Yaml().load(in);
        }
        loading = new PluginDescriptionFile(String.valueOf(yml.get("name")), String.valueOf(yml.get("version")),
                String.valueOf(yml.get("main")));
        Object declared = yml.get("commands");
        if (declared instanceof Map<?, ?> map) {
            // Only the declared names are registered; Paper also registers each command's aliases
            // and a form prefixed with the plugin's name.
            map.keySet().forEach(name -> commands.put(String.valueOf(name).toLowerCase(), new PluginCommand()));
        }
        Class<?> main = Class.forName(loading.getMain(), true, loader);
        plugins.add((JavaPlugin) main.getDeclaredConstructor().newInstance());
    }

    public void enable() {
        for (JavaPlugin plugin : plugins) {
            try {
                bukkit.getPluginManager().enablePlugin(plugin);
            } catch (RuntimeException e) {
                print("[server] Error enabling " + plugin.getName() + ": " + e);
            }
        }
    }

    /** Disables the plugins, last first; the players stay online until then, as on Paper. */
    public void stop() {
        for (int i = plugins.size() - 1; i >= 0; i--) {
            if (bukkit.getPluginManager().isPluginEnabled(plugins.get(i).getName())) {
                bukkit.getPluginManager().disablePlugin(plugins.get(i));
            }
        }
    }

    /** Takes one console line. */
    public void line(String line) throws IOException {
        String[] w = line.trim().split(" +");
        switch (w[0]) {
            case "join" -> join(w[1]);
            case "quit" -> quit(player(w[1]));
            case "op" -> ops.add(uuid(w[1]));
            case "perm" -> permissions.computeIfAbsent(uuid(w[1]), k -> new HashSet<>()).add(w[2]);
            case "eco" -> {
                Vault vault = (Vault) bukkit.getPluginManager().getPlugin("Vault");
                print("[server] " + w[1] + " has " + vault.deposit(uuid(w[1]), Double.parseDouble(w[2])));
            }
            case "papi" -> {
                PlaceholderAPIPlugin api = (PlaceholderAPIPlugin) bukkit.getPluginManager().getPlugin("PlaceholderAPI");
                print(api.setPlaceholders(player(w[1]), line.trim().split(" +", 3)[2]));
            }
            default -> {
                if (w[0].endsWith(":")) act(player(w[0].substring(0, w[0].length() - 1)), line.trim().split(" +", 2)[1]);
                else dispatch(console, line.trim());
            }
        }
    }

    private void act(Player p, String action) {
        String[] a = action.split(" +");
        InventoryView view = p.getOpenInventory();
        if (view == null && (a[0].equals("click") || a[0].equals("drag"))) {
            p.sendMessage("No inventory is open.");
            return;
        }
        switch (a[0]) {
            case "hold" -> heldSlots.put(p.getUniqueId(), Integer.parseInt(a[1]));
            case "use" -> bukkit.getPluginManager().callEvent(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR,
                    p.getInventory().getItem(heldSlots.getOrDefault(p.getUniqueId(), 0))));
            case "click" -> click(p, view, Integer.parseInt(a[1]), a.length > 2 ? a[2] : "");
            case "drag" -> {
                Set<Integer> slots = new TreeSet<>();
                for (int i = 1; i < a.length; i++) slots.add(Integer.parseInt(a[i]));
                InventoryDragEvent event = new InventoryDragEvent(view, slots);
                bukkit.getPluginManager().callEvent(event);
                if (event.isCancelled()) return;
                // The whole cursor stack goes into the lowest dragged slot; on Paper a drag
                // spreads the cursor's items over all the dragged slots.
                view.setItem(slots.iterator().next(), p.getItemOnCursor());
                p.setItemOnCursor(null);
            }
            case "close" -> p.closeInventory();
            case "look" -> {
                Inventory inv = view != null ? view.getTopInventory() : p.getInventory();
                for (int i = 0; i < inv.getSize(); i++) {
                    if (inv.getItem(i) != null) p.sendMessage(i + ": " + inv.getItem(i));
                }
                if (p.getItemOnCursor().getType() != Material.AIR) {
                    p.sendMessage("cursor: " + p.getItemOnCursor());
                }
            }
            case "move" -> p.teleport(new Location(p.getWorld(), Double.parseDouble(a[1]),
                    Double.parseDouble(a[2]), Double.parseDouble(a[3])));
            case "where" -> p.sendMessage("at " + p.getLocation());
            default -> {
                if (!action.startsWith("/")) {
                    p.sendMessage("Unknown action: " + action);
                    return;
                }
                PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(p, action);
                bukkit.getPluginManager().callEvent(event);
                if (!event.isCancelled()) dispatch(p, event.getMessage().substring(1));
            }
        }
    }

    /** A click in the open view: not cancelled, a plain click swaps the cursor with the slot, a
     *  shift-click moves the slot's stack into the other inventory and a double-click gathers the
     *  stacks like the cursor's onto it, top inventory first. */
    private void click(Player p, InventoryView view, int rawSlot, String how) {
        InventoryAction action = switch (how) {
            case "shift" -> InventoryAction.MOVE_TO_OTHER_INVENTORY;
            case "double" -> InventoryAction.COLLECT_TO_CURSOR;
            // Every plain click is a swap here, even with an empty cursor or slot; Paper reports
            // pickup or place actions for those cases.
            default -> InventoryAction.SWAP_WITH_CURSOR;
        };
        InventoryClickEvent event = new InventoryClickEvent(view, rawSlot, action);
        bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) return;
        ItemStack item = view.getItem(rawSlot);
        if (action == InventoryAction.COLLECT_TO_CURSOR) {
            ItemStack cursor = p.getItemOnCursor();
            // The cap of 64 holds for any item; Paper stops at the item's own maximum stack size.
            for (int i = 0; i < view.getTopInventory().getSize() + 36 && cursor.getAmount() < 64; i++) {
                ItemStack other = view.getItem(i);
                if (other == null || !other.isSimilar(cursor)) continue;
                int moved = Math.min(other.getAmount(), 64 - cursor.getAmount());
                cursor.setAmount(cursor.getAmount() + moved);
                other.setAmount(other.getAmount() - moved);
                view.setItem(i, other.getAmount() > 0 ? other : null);
            }
        } else if (action == InventoryAction.SWAP_WITH_CURSOR) {
            view.setItem(rawSlot, p.getItemOnCursor());
            p.setItemOnCursor(item);
        } else if (item != null) {
            Inventory other = rawSlot < view.getTopInventory().getSize() ? p.getInventory() : view.getTopInventory();
            view.setItem(rawSlot, other.addItem(item).get(0));
        }
    }

    private void join(String name) throws IOException {
        UUID uuid = uuid(name);
        Player p = known.computeIfAbsent(uuid, k -> new Player(name, uuid, new Location(world("world"), 0, 64, 0)));
        online.put(name.toLowerCase(), p);
        bukkit.getPluginManager().callEvent(new PlayerJoinEvent(p));
        if (played.add(uuid)) {
            Files.writeString(playedFile.toPath(), uuid + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
    }

    private void quit(Player p) {
        p.closeInventory();
        bukkit.getPluginManager().callEvent(new PlayerQuitEvent(p));
        online.remove(p.getName().toLowerCase());
    }

    /** Runs a command line for the sender; an unknown command is answered so. */
    public void dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" +");
        PluginCommand command = commands.get(parts[0].toLowerCase());
        if (command == null) sender.sendMessage("Unknown command");
        else command.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** What the server suggests for a partly typed command line, as when a player presses tab. */
    public List<String> complete(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ", -1);
        PluginCommand command = commands.get(parts[0].toLowerCase());
        return command == null ? List.of() : command.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }

    public void print(String text) { out.println(text); }

    public CommandSender console() { return console; }

    public Player player(String name) {
        Player p = Bukkit.getPlayer(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    public Collection<Player> onlinePlayers() { return online.values(); }

    public World world(String name) { return worlds.computeIfAbsent(name, World::new); }

    public PluginDescriptionFile loading() { return loading; }

    public PluginCommand command(String name) { return commands.get(name.toLowerCase()); }

    public boolean hasPlayedBefore(UUID uuid) { return played.contains(uuid); }

    public boolean hasPermission(UUID uuid, String node) {
        // An op passes every node here; on Paper a node registered with a default of false is
        // denied to ops until granted.
        return ops.contains(uuid) || permissions.getOrDefault(uuid, Set.of()).contains(node);
    }

    /** A logger that prints "[<plugin>] <text>". */
    public Logger logger(String name) {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) { print("[" + name + "] " + record.getMessage()); }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        return logger;
    }

    private static UUID uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }
}
