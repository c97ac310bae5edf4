/*
 * Holds the player and stone of a pending warp, plus a cancel flag that any listener may set and
 * isCancelled reports back. Every instance shares one static HandlerList, which Bukkit finds
 * through the static getHandlerList when listeners register.
 */
package dev.jaldatro.events;

import dev.jaldatro.models.WarpStoneConfig;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before a player warps through a placed stone, from the menu or from /warp; cancelling it
 * stops the teleport.
 */
public class WarpStoneTeleportEvent extends Event implements Cancellable {

    private static final HandlerList HANDLERS = new HandlerList();

    private final Player player;
    private final WarpStoneConfig stone;
    private boolean cancelled;

    public WarpStoneTeleportEvent(Player player, WarpStoneConfig stone) {
        this.player = player;
        this.stone = stone;
    }

    public Player getPlayer() {
        return player;
    }

    public WarpStoneConfig getStone() {
        return stone;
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

    /**
     * Bukkit looks this static method up by reflection, and registering a listener for this event
     * fails without it.
     */
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
