// Stand-in for Paper's org.bukkit.plugin.java.JavaPlugin: a plugin with its description, its data
// folder plugins/<name>/ in the server folder, its bundled resources, config.yml and a logger.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

import standin.StandIn;

public abstract class JavaPlugin extends Plugin {

    // The server names the plugin it is about to construct, as Paper's plugin loader does.
    private final PluginDescriptionFile description = StandIn.server.loading();
    private final File dataFolder = new File(StandIn.server.folder, "plugins/" + description.getName());
    private final Logger logger = StandIn.server.logger(description.getName());
    private FileConfiguration config;

    @Override
    public void onEnable() {}

    @Override
    public void onDisable() {}

    @Override
    public String getName() { return description.getName(); }

    public PluginDescriptionFile getDescription() { return description; }

    public File getDataFolder() { return dataFolder; }

    public Server getServer() { return StandIn.server.bukkit; }

    public Logger getLogger() { return logger; }

    public PluginCommand getCommand(String name) { return StandIn.server.command(name); }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /** Copies a resource from the plugin's jar into the data folder; an existing file is kept. */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(dataFolder, resourcePath);
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            // Ignores replace; Paper overwrites the file when it is true.
            if (out.exists()) return;
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath());
        } catch (IOException e) {
            logger.severe("Could not save " + out + ": " + e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Paper also applies the jar's config.yml as defaults; here only the file is read.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }
}
