/*
 * Carries one player's placement or removal of a warp stone at a page and slot as a cancellable
 * Bukkit event. The fields are fixed at construction, and the only mutable state is the cancelled
 * flag, which listeners can set.
 */
package dev.jaldatro.events;

import dev.jaldatro.models.WarpStoneConfig;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class WarpStonePlaceEvent extends Event implements Cancellable {

    /**
     * Bukkit needs one static HandlerList shared by every instance, returned by both getHandlers
     * and getHandlerList; without the static accessor, listeners for this event cannot be
     * registered.
     */
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final WarpStoneConfig stone;
    private final int page;
    private final int slot;
    private final boolean placing; // true = placing, false = removing
    /**
     * Starts false, so the event is not cancelled until a listener calls setCancelled(true).
     */
    private boolean cancelled;

    public WarpStonePlaceEvent(Player player, WarpStoneConfig stone, int page, int slot, boolean placing) {
        this.player = player;
        this.stone = stone;
        this.page = page;
        this.slot = slot;
        this.placing = placing;
    }

    public Player getPlayer() {
        return player;
    }

    public WarpStoneConfig getStone() {
        return stone;
    }

    /** 1-based page number. */
    public int getPage() {
        return page;
    }

    /** 1-based slot on the page (1–8). */
    public int getSlot() {
        return slot;
    }

    /** {@code true} if the player is placing, {@code false} if removing. */
    public boolean isPlacing() {
        return placing;
    }

    /** {@code true} if the player is removing. */
    public boolean isRemoving() {
        // Derived from the same flag, so exactly one of isPlacing and isRemoving is true.
        return !placing;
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
