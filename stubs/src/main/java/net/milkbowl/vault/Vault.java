// Stand-in for the Vault plugin, with a working economy of its own: balances by player, starting
// at 0; a withdrawal beyond the balance fails and takes nothing.
package net.milkbowl.vault;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

public class Vault extends JavaPlugin {

    private final Map<UUID, Double> balances = new HashMap<>();

    private final Economy economy = new Economy() {
        @Override
        public String getName() { return "Vault stand-in"; }

        @Override
        public EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
            double balance = balances.getOrDefault(player.getUniqueId(), 0.0);
            if (amount > balance) return new EconomyResponse(false);
            balances.put(player.getUniqueId(), balance - amount);
            return new EconomyResponse(true);
        }
    };

    @Override
    public void onEnable() {
        getServer().getServicesManager().register(Economy.class, economy, this, ServicePriority.Normal);
    }

    /** Adds to a player's balance and returns the new one. */
    public double deposit(UUID player, double amount) {
        return balances.merge(player, amount, Double::sum);
    }
}
