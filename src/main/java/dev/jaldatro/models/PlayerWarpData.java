package dev.jaldatro.models;

import dev.jaldatro.managers.WarpStoneManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Persistent warp-menu data of a single player, 8 slots per page.
 *
 * Default unlock:  page 1, slots 1-4.
 * All other slots  start locked.
 *
 * Serialisation key format:  "<page>-<slot>"  e.g. "2-5"
 */
public class PlayerWarpData {

    /**
     * Slot keys are "<page>-<slot>" strings. Unlocks are stored separately from placed stones, so
     * a slot can be unlocked and still empty.
     */
    private final UUID uuid;

    /** serialised-key → stone ID */
    private final Map<String, String> slotContents = new HashMap<>();

    /** keys of currently-unlocked slots */
    private final Set<String> unlockedSlots = new HashSet<>();

    /** Last warp destination this player used */
    private String lastWarp = null;

    public PlayerWarpData(UUID uuid) {
        this.uuid = uuid;
        // The defaults apply only when no saved unlock list overwrites them through loadUnlocked.
        for (int i = 1; i <= 4; i++) {
            unlockedSlots.add(key(1, i)); // default: page-1, slot i
        }
    }

    // ─── Core accessors ─────────────────────────────────────────────────────────

    public UUID getUuid() { return uuid; }

    private String key(int page, int slot) { return page + "-" + slot; }

    public boolean isUnlocked(int page, int slot) {
        return unlockedSlots.contains(key(page, slot));
    }

    public void unlock(int page, int slot) {
        unlockedSlots.add(key(page, slot));
    }

    /** Returns the stone ID in the slot, or "" if empty. */
    public String getStone(int page, int slot) {
        // An empty slot gives "", never null.
        return slotContents.getOrDefault(key(page, slot), "");
    }

    /** Place / remove a stone. Pass null or "" to remove. */
    public void setStone(int page, int slot, String stoneId) {
        String k = key(page, slot);
        if (stoneId == null || stoneId.isEmpty()) {
            slotContents.remove(k);
        } else {
            slotContents.put(k, stoneId);
        }
    }

    /** True when every slot on a given page is unlocked. */
    public boolean allUnlocked(int page) {
        // Assumes 8 slots per page, numbered 1 to 8.
        for (int i = 1; i <= 8; i++) {
            if (!isUnlocked(page, i)) return false;
        }
        return true;
    }

    /** True when any slot holds a stone whose warp matches {@code warpDestination}. */
    public boolean hasWarpAccess(String warpDestination, WarpStoneManager stoneManager) {
        // Goes through every placed stone on all pages. Stones whose id no longer has a config are
        // skipped.
        for (String stoneId : slotContents.values()) {
            if (stoneId == null || stoneId.isEmpty()) continue;
            WarpStoneConfig cfg = stoneManager.getStone(stoneId);
            // Destinations are compared ignoring case.
            if (cfg != null && cfg.getWarpDestination().equalsIgnoreCase(warpDestination)) {
                return true;
            }
        }
        return false;
    }

    // ─── Last warp ──────────────────────────────────────────────────────────────

    public String getLastWarp() { return lastWarp; }
    public void   setLastWarp(String warp) { this.lastWarp = warp; }

    // ─── Serialization helpers (used by PlayerDataManager) ──────────────────────

    /** Raw map used by YAML saver. */
    public Map<String, String> getSlotContents() { return slotContents; }

    public Set<String> getUnlockedSlots() { return unlockedSlots; }

    /** Populate from loaded YAML. Clears current state first. */
    public void loadUnlocked(List<String> keys) {
        unlockedSlots.clear();
        // Keys are added as given, with no check of their format.
        if (keys != null) unlockedSlots.addAll(keys);
    }

    public void loadSlots(Map<String, Object> raw) {
        slotContents.clear();
        if (raw == null) return;
        for (Map.Entry<String, Object> e : raw.entrySet()) {
            // Values are turned into strings with toString. Null or empty values are dropped, so
            // loaded slots never hold "".
            String val = e.getValue() == null ? "" : e.getValue().toString();
            if (!val.isEmpty()) slotContents.put(e.getKey(), val);
        }
    }
}
