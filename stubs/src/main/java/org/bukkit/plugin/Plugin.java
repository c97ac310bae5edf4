// Stand-in for Paper's org.bukkit.plugin.Plugin.
package org.bukkit.plugin;

/**
 * Paper's Plugin is an interface.
 */
public abstract class Plugin {

    public abstract String getName();

    public abstract void onEnable();

    public abstract void onDisable();
}
