// Stand-in for Paper's org.bukkit.configuration.file.YamlConfiguration, reading and writing YAML
// through SnakeYAML. Locations are stored as maps marked "==: org.bukkit.Location", as on Paper.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

import standin.StandIn;

public class YamlConfiguration extends FileConfiguration {

    private static final String LOCATION = "org.bukkit.Location";

    /** A missing file gives an empty configuration; an unreadable one is reported and empty. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration cfg = new YamlConfiguration();
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            // A top level that is not a map gives an empty configuration silently, where Paper
            // reports it.
            if (new Yaml().load(reader) instanceof Map<?, ?> root) fill(cfg, root);
        } catch (NoSuchFileException ignored) {
        } catch (IOException | YAMLException e) {
            StandIn.server.print("[server] Cannot load " + file + ": " + e.getMessage());
        }
        return cfg;
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        for (Map.Entry<?, ?> e : map.entrySet()) {
            section.set(String.valueOf(e.getKey()), read(e.getValue()));
        }
    }

    private static Object read(Object value) {
        if (!(value instanceof Map<?, ?> map)) return value;
        // Only Location is rebuilt; other maps marked "==" stay plain sections, where Paper would
        // deserialize the named class.
        if (LOCATION.equals(map.get("=="))) {
            return new Location(StandIn.server.world(String.valueOf(map.get("world"))),
                    ((Number) map.get("x")).doubleValue(), ((Number) map.get("y")).doubleValue(),
                    ((Number) map.get("z")).doubleValue());
        }
        ConfigurationSection section = new ConfigurationSection();
        fill(section, map);
        return section;
    }

    private static Object write(Object value) {
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> map = new LinkedHashMap<>();
            section.getValues(false).forEach((k, v) -> map.put(k, write(v)));
            return map;
        }
        if (value instanceof Location loc) {
            // Written without the yaw and pitch that Paper's Location also stores.
            Map<String, Object> map = new LinkedHashMap<>();
            map.put("==", LOCATION);
            map.put("world", loc.getWorld().getName());
            map.put("x", loc.getX());
            map.put("y", loc.getY());
            map.put("z", loc.getZ());
            return map;
        }
        if (value instanceof List<?> list) {
            List<Object> copy = new ArrayList<>();
            list.forEach(v -> copy.add(write(v)));
            return copy;
        }
        return value;
    }

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return getKeys(false).isEmpty() ? "" : new Yaml(options).dump(write(this));
    }
}
