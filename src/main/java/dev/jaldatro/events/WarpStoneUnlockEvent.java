package dev.jaldatro.events;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a player buys a menu slot, ahead of the withdrawal; cancelling it stops the purchase
 * and charges nothing.
 */
public class WarpStoneUnlockEvent extends Event implements Cancellable {

    /**
     * Bukkit reaches listeners through the static getHandlerList, so one list is shared by every
     * instance and both methods must return it.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final int page;
    private final int slot;
    /**
     * Final, so a listener can read the price but not change it. It can only cancel.
     */
    private final double cost;
    /**
     * Read after all listeners run. True leaves the balance untouched and the slot locked.
     */
    private boolean cancelled;

    public WarpStoneUnlockEvent(Player player, int page, int slot, double cost) {
        this.player = player;
        this.page = page;
        this.slot = slot;
        this.cost = cost;
    }

    public Player getPlayer() {
        return player;
    }

    /** 1-based page number. */
    public int getPage() {
        return page;
    }

    /** 1-based slot on the page (1–8). */
    public int getSlot() {
        return slot;
    }

    /** The price from upgrades.yml. */
    public double getCost() {
        return cost;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        this.cancelled = cancel;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
