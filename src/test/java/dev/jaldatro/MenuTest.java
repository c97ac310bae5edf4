/*
 * Exercises the warp menu opened from the compass: its layout, placing and taking back stones, the
 * teleport buttons, slot purchases, page turns, sorting and the protection of menu items. In the
 * open view, raw slots 0-53 belong to the menu and 54 upward to Alex's inventory. So click 81 hits
 * hotbar slot 0, where given stones land, and click 89 hits hotbar slot 8, where the compass sits.
 * data() reads Alex's live PlayerWarpData, which the menu changes before any save.
 */
package dev.jaldatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaldatro.events.WarpStonePlaceEvent;
import dev.jaldatro.events.WarpStoneTeleportEvent;
import dev.jaldatro.events.WarpStoneUnlockEvent;
import dev.jaldatro.managers.WarpStoneManager;
import dev.jaldatro.models.PlayerWarpData;

import java.io.File;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The warp menu: raw slots 10, 19, 28, 37, 14, … hold stones 1-8, the slot right of each its button. */
class MenuTest {

    @TempDir File dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex");
    }

    PlayerWarpData data() {
        return s.plugin().getPlayerDataManager().getData(s.player("Alex").getUniqueId());
    }

    @Test
    void rightClickingTheCompassOpensTheMenuLaidOut() throws Exception {
        // Alex's hand is on hotbar slot 0, which is empty, so use opens nothing until he holds
        // slot 8.
        s.run("Alex: use");
        assertNull(s.player("Alex").getOpenInventory());
        String menu = s.run("Alex: hold 8", "Alex: use", "Alex: look");
        // The header counts 0 of 4 placed on this page, 4 of 8 slots unlocked and 1 stone in
        // total, which is the default shop.
        assertTrue(menu.contains("[Alex] 4: BOOK x1 Warp Stone Collection | Placed this page: 0 / 4 | Slots unlocked: 4 / 8 | Total stones available: 1"));
        assertTrue(menu.contains("[Alex] 49: HOPPER x1 Sort Alphabetically"));
        // Unlocked empty slot 1 at raw 10 shows a blank pane with its grey button at 11. Locked
        // slot 5 at raw 14 offers its purchase at 15.
        assertTrue(menu.contains("[Alex] 10: WHITE_STAINED_GLASS_PANE x1  \n"));
        assertTrue(menu.contains("[Alex] 11: GRAY_DYE x1 Empty Slot"));
        assertTrue(menu.contains("[Alex] 14: RED_STAINED_GLASS_PANE x1 Locked"));
        assertTrue(menu.contains("[Alex] 15: RED_DYE x1 Unlock Slot | Cost: 1000.0 | Click to purchase!"));
        // Slot 6's button at 24 waits for slot 5, so only the next locked slot in order can be
        // bought.
        assertTrue(menu.contains("[Alex] 24: RED_DYE x1 Locked | Unlock the previous slot first."));
        assertTrue(menu.contains("[Alex] 53: BLACK_STAINED_GLASS_PANE"));
    }

    @Test
    void aStonePlacedFromTheCursorCanBeTakenBackButNotPlacedWhereItMayNot() throws Exception {
        s.place("Alex", "shop", 10);
        // Every empty slot of the 36 is filled with books, including hotbar 0, which the place
        // helper emptied. Taking the stone back then has nowhere to go.
        for (int i = 0; i < 36; i++) {
            if (s.player("Alex").getInventory().getItem(i) == null) s.player("Alex").getInventory().setItem(i, new ItemStack(Material.BOOK));
        }
        assertTrue(s.run("Alex: click 10").contains("[Alex] Your inventory is full."));
        // The refused take-back leaves the stone recorded in page 1, slot 1.
        assertEquals("shop", data().getStone(1, 1));
        s.player("Alex").getInventory().setItem(0, null);
        String menu = s.run("Alex: look");
        // A placed stone shows as a head with its name, warp and category, and its button turns
        // into Teleport.
        assertTrue(menu.contains("[Alex] 10: PLAYER_HEAD x1 Warp-Stone: Shop | Warp: shop | Category: General"));
        assertTrue(menu.contains("[Alex] 11: LIME_DYE x1 Teleport | → shop"));
        assertFalse(menu.contains("cursor"));
        // With an empty cursor, clicking the placed stone clears slot 1 to the empty string and
        // returns the item to the freed hotbar slot 0.
        s.run("Alex: click 10");
        assertEquals("", data().getStone(1, 1));
        assertEquals("shop", WarpStoneManager.getStoneId(s.player("Alex").getInventory().getItem(0)));

        // The stone is picked up from hotbar 0 and clicked onto locked slot 5 at raw 14, so it
        // stays on the cursor.
        s.run("Alex: click 81", "Alex: click 14");
        assertEquals(Material.PLAYER_HEAD, s.player("Alex").getItemOnCursor().getType());
        // With every place event cancelled, even unlocked empty slot 1 leaves the stone on the
        // cursor.
        s.cancel(WarpStonePlaceEvent.class);
        s.run("Alex: click 10");
        assertEquals(Material.PLAYER_HEAD, s.player("Alex").getItemOnCursor().getType());
        // The stone goes back to hotbar 0, the compass is picked up from hotbar 8 and clicked onto
        // slot 2 at raw 19. The compass stays on the cursor and nothing is recorded.
        s.run("Alex: click 81", "Alex: click 89", "Alex: click 19");
        assertTrue(s.plugin().isWarpMenuItem(s.player("Alex").getItemOnCursor()));
        assertTrue(data().getSlotContents().isEmpty());
    }

    @Test
    void theTeleportButtonWarpsWithEffectsOrSaysTheWarpHasNoLocation() throws Exception {
        s.setWarp("Alex", "shop", "3 80 -3");
        s.place("Alex", "shop", 10);
        String out = s.run("Alex: click 11", "Alex: where");
        assertTrue(out.contains("[Alex] Teleported to shop."));
        assertTrue(out.contains("[Alex] sound ENTITY_ENDERMAN_TELEPORT volume 1.0 pitch 1.0"));
        // The particles appear one block above the warp, at y 81 for a warp at y 80.
        assertTrue(out.contains("[world] particle PORTAL x30 at world 3.0 81.0 -3.0"));
        assertTrue(out.contains("[Alex] at world 3.0 80.0 -3.0"));
        // The teleport closes the menu and records shop as the last warp.
        assertNull(s.player("Alex").getOpenInventory());
        assertEquals("shop", data().getLastWarp());
        // Stone mine has no warp key, and its button then reports 'mine' as the missing warp, so
        // the id serves as the warp name.
        s.stone("mine", "name: Mine\n");
        s.place("Alex", "mine", 19);
        assertTrue(s.run("Alex: click 20").contains("[Alex] Warp 'mine' has no location set. Use /jaldatro setwarp mine"));
    }

    @Test
    void theTeleportButtonHonoursPermissionCooldownAndACancellingListener() throws Exception {
        // This stone needs jaldatro.use.vip and has a cooldown of 60.
        s.stone("vip", "name: Vip\nwarp: vip\npermission: jaldatro.use.vip\ncooldown: 60\n");
        s.setWarp("Alex", "vip", "9 9 9");
        s.place("Alex", "vip", 10);
        assertTrue(s.run("Alex: click 11").contains("[Alex] You don't have permission to use this warp."));
        s.run("perm Alex jaldatro.use.vip");
        assertTrue(s.run("Alex: click 11").contains("Teleported to vip."));
        // The teleport closed the menu, so it is reopened before the second click, which falls
        // within the cooldown.
        assertTrue(s.run("Alex: hold 8", "Alex: use", "Alex: click 11").contains("[Alex] This warp is on cooldown!"));
        s.place("Alex", "shop", 19);
        s.setWarp("Alex", "shop", "1 1 1");
        s.cancel(WarpStoneTeleportEvent.class);
        // The cancelled teleport leaves Alex at 0 64 0, where setWarp put him back, and the last
        // warp stays vip.
        String out = s.run("Alex: hold 8", "Alex: use", "Alex: click 20", "Alex: where");
        assertFalse(out.contains("Teleported"));
        assertTrue(out.contains("[Alex] at world 0.0 64.0 0.0"));
        assertEquals("vip", data().getLastWarp());
    }

    @Test
    void slotsAreBoughtInOrderAtTheirCostAndOnlyWhenPaidFor() throws Exception {
        // A balance of 2500 pays 1000 for slot 5 and leaves 1500, which is short of slot 6 at
        // 2000.
        s.run("eco Alex 2500", "Alex: hold 8", "Alex: use");
        assertTrue(s.run("Alex: click 24").contains("[Alex] You must unlock the previous slot first!"));
        assertTrue(s.run("Alex: click 15").contains("[Alex] Slot unlocked for 1000.0!"));
        assertTrue(data().isUnlocked(1, 5));
        assertTrue(s.run("Alex: click 24").contains("[Alex] You need 2000.0 to unlock this slot!"));
        assertFalse(data().isUnlocked(1, 6));
        // The reply shows 1500 + 500 = 2000, so eco adds to the balance rather than setting it.
        assertTrue(s.run("eco Alex 500").contains("Alex has 2000.0"));
        // With the unlock cancelled, slot 6 stays locked, and eco 0 shows the 2000 untouched, so
        // nothing was charged.
        s.cancel(WarpStoneUnlockEvent.class);
        s.run("Alex: click 24");
        assertFalse(data().isUnlocked(1, 6));
        assertTrue(s.run("eco Alex 0").contains("Alex has 2000.0"));
    }

    @Test
    void theNextPageNeedsAFullPageAndTheExtraPagePermission() throws Exception {
        // The buttons at 15, 24, 33 and 42 buy slots 5 to 8 in order from the 10000 balance.
        s.run("eco Alex 10000", "Alex: hold 8", "Alex: use", "Alex: click 15", "Alex: click 24", "Alex: click 33",
                "Alex: click 42", "Alex: click 53");
        assertTrue(data().allUnlocked(1));
        // A full page alone shows no Next Page while Alex lacks jaldatro.extrapage.
        assertFalse(s.run("Alex: look").contains("Next Page"));
        // After the permission is granted, the sort click at 49 is followed by the Next Page
        // button at 53.
        s.run("perm Alex jaldatro.extrapage", "Alex: click 49");
        assertTrue(s.run("Alex: look").contains("[Alex] 53: PLAYER_HEAD x1 Next Page"));
        String page2 = s.run("Alex: click 53", "Alex: look");
        assertTrue(page2.contains("[Alex] 45: PLAYER_HEAD x1 Previous Page"));
        // Page 2 starts locked, and its slot 1 costs 5000. Page 2 has no Next Page because the
        // default upgrades.yml gives two pages.
        assertTrue(page2.contains("[Alex] 11: RED_DYE x1 Unlock Slot | Cost: 5000.0"));
        assertFalse(page2.contains("Next Page"));
        // Previous Page at 45 returns to page 1, where slot 8's button at 42 now shows an empty
        // slot.
        assertTrue(s.run("Alex: click 45", "Alex: look").contains("[Alex] 42: GRAY_DYE x1 Empty Slot"));
    }

    @Test
    void sortPacksThePlacedStonesAlphabeticallyIntoTheUnlockedSlots() throws Exception {
        s.stone("alpha", "name: Alpha\n");
        s.place("Alex", "shop", 10);
        s.place("Alex", "alpha", 37);
        // Alpha sorts ahead of shop, so they fill slots 1 and 2, and slot 4, where alpha was
        // placed, is emptied.
        assertTrue(s.run("Alex: click 49").contains("[Alex] Stones sorted alphabetically."));
        assertEquals("alpha", data().getStone(1, 1));
        assertEquals("shop", data().getStone(1, 2));
        assertEquals("", data().getStone(1, 4));
    }

    @Test
    void theMenuKeepsItsItemsAndClosingItSavesThePlayer() throws Exception {
        // Clicking the header book at 4 must not lift it. Shift-clicking the stone at raw 81 must
        // not move it into the menu, so the cursor stays empty.
        s.run("jaldatro give warpstone shop Alex", "Alex: hold 8", "Alex: use", "Alex: click 4", "Alex: click 81 shift");
        assertEquals(Material.AIR, s.player("Alex").getItemOnCursor().getType());
        assertTrue(s.run("Alex: look").contains("[Alex] 4: BOOK"));
        assertTrue(WarpStoneManager.isWarpStone(s.player("Alex").getInventory().getItem(0)));
        // A drag over menu slot 10 and raw 60 is refused, and the stone stays on the cursor. A
        // drag over raw 60 and 61 only touches Alex's inventory, so it lands in inventory slot 15
        // (raw 60 - 45).
        s.run("Alex: click 81", "Alex: drag 10 60");
        assertTrue(WarpStoneManager.isWarpStone(s.player("Alex").getItemOnCursor()));
        s.run("Alex: drag 60 61");
        assertTrue(WarpStoneManager.isWarpStone(s.player("Alex").getInventory().getItem(15)));
        // A copy of the grey button is put in inventory slot 9 (raw 54). Double-clicking it must
        // not gather the menu's own grey buttons, so the cursor keeps 1 and raw 11 stays in the
        // menu.
        s.player("Alex").getInventory().setItem(9, s.player("Alex").getOpenInventory().getTopInventory().getItem(11));
        s.run("Alex: click 54", "Alex: click 54 double");
        assertEquals(1, s.player("Alex").getItemOnCursor().getAmount());
        assertTrue(s.run("Alex: look").contains("[Alex] 11: GRAY_DYE x1 Empty Slot"));
        File file = s.file("playerdata/" + s.player("Alex").getUniqueId() + ".yml");
        // No data file exists before the close, so the file that appears afterward shows the close
        // wrote it.
        assertFalse(file.exists());
        s.run("Alex: close");
        assertTrue(file.exists());
    }
}
