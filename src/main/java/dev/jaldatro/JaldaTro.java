/*
 * Acts as the plugin's entry point and shared hub: onEnable loads config.yml and upgrades.yml,
 * builds the three managers, hooks Vault economy and PlaceholderAPI when present, and registers
 * the /jaldatro and /warp commands and five listeners, each handed this instance. The shown
 * commands call back here for managers, configs and helpers. Alongside that it keeps two in-memory
 * stores that last only until shutdown: a set of one-time warp bypasses and per-player, per-stone
 * cooldown timestamps. It also builds and recognises the Warp-Menu compass, plays teleport sound
 * and particles from config, and translates & colour codes.
 */
package dev.jaldatro;

import dev.jaldatro.commands.JaldaTroCommand;
import dev.jaldatro.commands.WarpCommand;
import dev.jaldatro.listeners.InventoryClickListener;
import dev.jaldatro.listeners.InventoryCloseListener;
import dev.jaldatro.listeners.PlayerInteractListener;
import dev.jaldatro.listeners.PlayerJoinListener;
import dev.jaldatro.listeners.WarpInterceptListener;
import dev.jaldatro.managers.PlayerDataManager;
import dev.jaldatro.managers.WarpManager;
import dev.jaldatro.managers.WarpStoneManager;
import dev.jaldatro.placeholders.JaldaTroExpansion;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class JaldaTro extends JavaPlugin {

    /**
     * Marker key written onto the Warp-Menu compass; isWarpMenuItem tests only whether the key is
     * present, so renaming the item or changing its lore does not stop it being recognised.
     */
    public static final NamespacedKey KEY_IS_MENU =
            new NamespacedKey("jaldatro", "is_menu");

    /**
     * Set first thing in onEnable so getInstance returns this plugin for the rest of startup; it
     * is null before that.
     */
    private static JaldaTro instance;
    private PlayerDataManager playerDataManager;
    private WarpStoneManager warpStoneManager;
    private WarpManager warpManager;
    /**
     * Stays null when Vault or an economy provider is missing, so callers check hasEconomy before
     * using getEconomy.
     */
    private Economy economy;
    /**
     * Captured once at enable; Essentials being enabled or disabled later is not reflected in
     * hasEssentials.
     */
    private boolean essentialsPresent;
    /**
     * Loaded at enable and replaced by reloadUpgradesConfig; getMaxPage reads whatever this
     * currently holds.
     */
    private YamlConfiguration upgradesConfig;

    // Players holding a one-time warp bypass; removed again by consumeBypass
    private final Set<UUID> bypassSet = new HashSet<>();

    // Per-player, per-stone in-memory cooldowns: UUID -> (stoneId -> lastUseEpochMs)
    private final Map<UUID, Map<String, Long>> cooldownMap = new HashMap<>();

    @Override
    public void onEnable() {
        instance = this;
        saveDefaultConfig();
        saveResource("upgrades.yml", false);  // never overwrites admin edits
        // Loaded from the data-folder file that saveResource has just ensured exists, so it
        // reflects the admin's edits rather than the copy inside the jar.
        upgradesConfig = YamlConfiguration.loadConfiguration(
                new java.io.File(getDataFolder(), "upgrades.yml"));

        // The managers are built after both configs are in place and before the commands and
        // listeners that reach them through the getters.
        warpStoneManager = new WarpStoneManager(this);
        playerDataManager = new PlayerDataManager(this);
        warpManager = new WarpManager(this);

        setupEconomy();

        essentialsPresent = getServer().getPluginManager().isPluginEnabled("Essentials");
        if (essentialsPresent) {
            getLogger().info("EssentialsX detected — /warp will be handled by EssentialsX.");
        } else {
            getLogger().info("EssentialsX not found — using built-in warps.yml for warp locations.");
        }

        // /jaldatro admin command
        JaldaTroCommand jaldaTroCmd = new JaldaTroCommand(this);
        getCommand("jaldatro").setExecutor(jaldaTroCmd);
        getCommand("jaldatro").setTabCompleter(jaldaTroCmd);

        // /warp for the built-in warps
        WarpCommand warpCmd = new WarpCommand(this);
        getCommand("warp").setExecutor(warpCmd);
        getCommand("warp").setTabCompleter(warpCmd);

        getServer().getPluginManager().registerEvents(new PlayerJoinListener(this), this);
        getServer().getPluginManager().registerEvents(new PlayerInteractListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryClickListener(this), this);
        getServer().getPluginManager().registerEvents(new InventoryCloseListener(this), this);
        getServer().getPluginManager().registerEvents(new WarpInterceptListener(this), this);

        // PlaceholderAPI is optional; the expansion is registered only when that plugin is already
        // enabled at this point.
        if (getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            new JaldaTroExpansion(this).register();
            getLogger().info("PlaceholderAPI hooked.");
        }

        getLogger().info("JaldaTro enabled.");
    }

    @Override
    public void onDisable() {
        // Guarded because onEnable may have stopped before the manager was created, leaving the
        // field null.
        if (playerDataManager != null) playerDataManager.saveAll();
        getLogger().info("JaldaTro disabled.");
    }

    private void setupEconomy() {
        // Two separate exits: Vault missing entirely, or Vault present but no plugin has
        // registered an Economy service; either way economy stays null.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            getLogger().warning("Vault not found — slot purchasing is disabled.");
            return;
        }
        RegisteredServiceProvider<Economy> rsp =
                getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            getLogger().warning("No economy plugin found — slot purchasing is disabled.");
            return;
        }
        economy = rsp.getProvider();
        getLogger().info("Vault economy hooked: " + economy.getName());
    }

    public void reloadUpgradesConfig() {
        upgradesConfig = YamlConfiguration.loadConfiguration(
                new java.io.File(getDataFolder(), "upgrades.yml"));
    }

    /** Scans upgrades.yml for keys like page-1, page-2, … and returns the highest (at least 1). */
    public int getMaxPage() {
        // Starts at 1 so a file with no page keys still reports one page. For example keys page-1,
        // page-3 and page-x give 3: page-x fails to parse and is skipped, as would page- with
        // nothing after it.
        int max = 1;
        for (String key : upgradesConfig.getKeys(false)) {
            if (key.startsWith("page-")) {
                try {
                    int p = Integer.parseInt(key.substring(5));
                    if (p > max) max = p;
                } catch (NumberFormatException ignored) {}
            }
        }
        return max;
    }

    // --- Warp bypass tracking ---

    public void addBypass(UUID uuid) {
        // Adding the same player twice before it is consumed still leaves a single bypass, since
        // this is a set.
        bypassSet.add(uuid);
    }

    public boolean consumeBypass(UUID uuid) {
        // True only the first time after addBypass; the entry is removed, so a repeat call returns
        // false.
        return bypassSet.remove(uuid);
    }

    // --- Cooldowns ---

    /** Returns true if the player is still on cooldown for the given stone. */
    public boolean isOnCooldown(UUID uuid, String stoneId, int cooldownSeconds) {
        // A cooldown of zero or less never blocks, whatever timestamp is stored.
        if (cooldownSeconds <= 0) return false;
        Map<String, Long> playerCooldowns = cooldownMap.get(uuid);
        if (playerCooldowns == null) return false;
        Long last = playerCooldowns.get(stoneId);
        if (last == null) return false;
        // Example: cooldown 30 and last use 10000 ms ago gives 10000 < 30000, so still on
        // cooldown; at exactly 30000 ms it is over.
        return (System.currentTimeMillis() - last) < cooldownSeconds * 1000L;
    }

    /** Returns remaining cooldown in whole seconds (0 if ready). */
    public long getRemainingCooldown(UUID uuid, String stoneId, int cooldownSeconds) {
        Map<String, Long> playerCooldowns = cooldownMap.get(uuid);
        if (playerCooldowns == null) return 0;
        Long last = playerCooldowns.get(stoneId);
        if (last == null) return 0;
        // Rounds up, so a cooldown still running never reports 0. For example, a 30 s cooldown
        // with 12.4 s elapsed leaves 17600 ms, which reports as 18.
        long remaining = cooldownSeconds * 1000L - (System.currentTimeMillis() - last);
        // Once the cooldown has passed the sum goes negative; integer division rounds toward zero
        // and Math.max turns any negative result into 0, e.g. 5 s past expiry gives -4001 / 1000 =
        // -4, reported as 0.
        return Math.max(0, (remaining + 999) / 1000L);
    }

    public void setCooldown(UUID uuid, String stoneId) {
        // Overwrites any earlier timestamp for that stone, restarting the cooldown from now; the
        // per-player map is created on first use.
        cooldownMap.computeIfAbsent(uuid, k -> new HashMap<>()).put(stoneId, System.currentTimeMillis());
    }

    // --- Teleport effects ---

    public void playTeleportEffects(Player player) {
        // An empty teleport-sound disables the sound; an unknown name makes valueOf throw, which
        // is caught and logged on every call.
        String soundName = getConfig().getString("teleport-sound", "ENTITY_ENDERMAN_TELEPORT");
        if (soundName != null && !soundName.isEmpty()) {
            try {
                org.bukkit.Sound sound = org.bukkit.Sound.valueOf(soundName);
                float volume = (float) getConfig().getDouble("teleport-sound-volume", 1.0);
                float pitch  = (float) getConfig().getDouble("teleport-sound-pitch",  1.0);
                // playSound on the player plays it only to that player, whereas the particles
                // below are spawned in the world and seen by anyone nearby.
                player.playSound(player.getLocation(), sound, volume, pitch);
            } catch (IllegalArgumentException ignored) {
                getLogger().warning("Invalid teleport-sound: " + soundName);
            }
        }

        String particleName = getConfig().getString("teleport-particle", "PORTAL");
        if (particleName != null && !particleName.isEmpty()) {
            try {
                org.bukkit.Particle particle = org.bukkit.Particle.valueOf(particleName);
                int count = getConfig().getInt("teleport-particle-count", 30);
                // Particles appear one block above the player's location, count taken from config
                // with 30 as the fallback.
                player.getWorld().spawnParticle(particle, player.getLocation().add(0, 1, 0), count);
            } catch (IllegalArgumentException ignored) {
                getLogger().warning("Invalid teleport-particle: " + particleName);
            }
        }
    }

    // --- Item factory ---

    public ItemStack createWarpMenuItem() {
        ItemStack item = new ItemStack(Material.COMPASS);
        ItemMeta meta = item.getItemMeta();

        // Italic is turned off explicitly because custom item names and lore otherwise render in
        // italics.
        meta.displayName(Component.text("Warp-Menu", NamedTextColor.DARK_AQUA)
                .decoration(TextDecoration.ITALIC, false));
        meta.lore(List.of(
                Component.text("Right-click to open your warp menu.", NamedTextColor.GRAY)
                        .decoration(TextDecoration.ITALIC, false)
        ));

        meta.getPersistentDataContainer().set(KEY_IS_MENU, PersistentDataType.BYTE, (byte) 1);
        item.setItemMeta(meta);
        return item;
    }

    public boolean isWarpMenuItem(ItemStack item) {
        // Air and items without meta are rejected first, so getItemMeta is only called on items
        // that already carry meta.
        if (item == null || item.getType() == Material.AIR || !item.hasItemMeta()) return false;
        return item.getItemMeta().getPersistentDataContainer()
                .has(KEY_IS_MENU, PersistentDataType.BYTE);
    }

    public boolean isWarpMenuInInventory(Player player) {
        // Walks every slot getContents returns; empty slots come back as null, which
        // isWarpMenuItem treats as no match.
        for (ItemStack item : player.getInventory().getContents()) {
            if (isWarpMenuItem(item)) return true;
        }
        return false;
    }

    // --- Chat helper ---

    public String msg(String message) {
        // Replaces every &, not just those that start a colour code, so a literal & in a message
        // also becomes the section sign.
        return message.replace("&", "§");
    }

    // --- Getters ---

    public static JaldaTro getInstance() { return instance; }
    public PlayerDataManager getPlayerDataManager() { return playerDataManager; }
    public WarpStoneManager getWarpStoneManager() { return warpStoneManager; }
    public WarpManager getWarpManager() { return warpManager; }
    public Economy getEconomy() { return economy; }
    /**
     * economy is set only by setupEconomy, so this is false whenever Vault or a provider was
     * missing at enable time.
     */
    public boolean hasEconomy() { return economy != null; }
    public boolean hasEssentials() { return essentialsPresent; }
    public YamlConfiguration getUpgradesConfig() { return upgradesConfig; }
}
