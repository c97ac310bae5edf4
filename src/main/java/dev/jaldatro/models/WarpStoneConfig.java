package dev.jaldatro.models;

import java.util.List;

/**
 * Configuration data for a single Warp-Stone (one YAML file).
 */
public class WarpStoneConfig {

    private final String id;
    private final String name;
    private final String warpDestination;
    private final String texture;
    /** Custom display name from YAML. Null → use default "Warp-Stone: <name>". */
    private final String customDisplayName;
    /** Custom lore lines from YAML. Null/empty → use default lore. */
    private final List<String> customLore;
    /** Shop category. Defaults to "General" if omitted in YAML. */
    private final String category;
    /** Permission node required for this stone, or null if none. */
    private final String permission;
    /** Cooldown in seconds (0 = no cooldown). */
    private final int cooldown;

    public WarpStoneConfig(String id, String name, String warpDestination, String texture,
                           String customDisplayName, List<String> customLore,
                           String category, String permission, int cooldown) {
        this.id = id;
        this.name = name;
        this.warpDestination = warpDestination;
        this.texture = texture;
        this.customDisplayName = customDisplayName;
        // An empty lore list is stored as null, so hasCustomLore is false for it and the default
        // lore is used.
        this.customLore = (customLore != null && !customLore.isEmpty()) ? customLore : null;
        // Empty or missing categories become "General", even when the caller passes "".
        this.category = (category != null && !category.isEmpty()) ? category : "General";
        // An empty permission string is stored as null and counts as no requirement.
        this.permission = (permission != null && !permission.isEmpty()) ? permission : null;
        // The cooldown is stored as given, with no check on its range.
        this.cooldown = cooldown;
    }

    public String getId()               { return id; }
    public String getName()             { return name; }
    public String getWarpDestination()  { return warpDestination; }
    public String getTexture()          { return texture; }
    public String getCustomDisplayName(){ return customDisplayName; }
    public List<String> getCustomLore() { return customLore; }
    public boolean hasCustomDisplayName(){ return customDisplayName != null; }
    public boolean hasCustomLore()       { return customLore != null; }
    public String getCategory()          { return category; }
    /** Returns the required permission node, or null if no permission is needed. */
    public String getRequiredPermission(){ return permission; }
    /** Returns true if a permission is required for this stone. */
    public boolean hasRequiredPermission(){ return permission != null && !permission.isEmpty(); }
    /** Cooldown in seconds (0 = no cooldown). */
    public int getCooldown()             { return cooldown; }
}
