// Stand-in for Paper's org.bukkit.command.PluginCommand: a command from plugin.yml and its handlers.
package org.bukkit.command;

import java.util.List;

public class PluginCommand extends Command {

    private CommandExecutor executor;
    private TabCompleter completer;

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
    public void setTabCompleter(TabCompleter completer) { this.completer = completer; }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Paper also checks permission and sends usage.
        return executor != null && executor.onCommand(sender, this, commandLabel, args);
    }

    @Override
    public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
        // Paper falls back to player names.
        return completer == null ? List.of() : completer.onTabComplete(sender, this, alias, args);
    }
}
