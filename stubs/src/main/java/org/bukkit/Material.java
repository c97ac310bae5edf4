// Stand-in for Paper's org.bukkit.Material: the item types the plugin names.
package org.bukkit;

public enum Material {
    AIR, COMPASS, PLAYER_HEAD, BOOK, HOPPER, GRAY_DYE, RED_DYE, LIME_DYE,
    BLACK_STAINED_GLASS_PANE, WHITE_STAINED_GLASS_PANE, RED_STAINED_GLASS_PANE
}
