// Stand-in for Vault's net.milkbowl.vault.economy.Economy: what the plugin asks of an economy.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    String getName();

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);
}
