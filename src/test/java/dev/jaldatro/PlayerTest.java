/*
 * Each test starts a fresh server with Alex joined. It checks replies, saved player files and live
 * data after join, quit, restart, /warp and papi lines.
 */
package dev.jaldatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Joining and quitting, /warp typed in chat, and the placeholders. */
class PlayerTest {

    @TempDir File dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex");
    }

    @Test
    void firstJoinGivesTheMenuAndQuitSavesDataThatComesBackAfterARestart() throws Exception {
        // The first join puts the menu compass in hotbar slot 8.
        assertTrue(s.run("Alex: look").contains("[Alex] 8: COMPASS x1 Warp-Menu | Right-click to open your warp menu."));
        s.place("Alex", "shop", 10);
        File file = s.file("playerdata/" + s.player("Alex").getUniqueId() + ".yml");
        // The file is deleted first, so the read below proves the quit wrote it.
        file.delete();
        s.run("quit Alex");
        assertTrue(Files.readString(file.toPath()).contains("1-1: shop"));
        s.restart();
        s.run("join Alex");
        // After the restart, look prints nothing, so the compass is not given again on a later
        // join, while the saved stone is loaded back.
        assertEquals("", s.run("Alex: look"));
        assertEquals("shop", s.plugin().getPlayerDataManager().getData(s.player("Alex").getUniqueId()).getStone(1, 1));
    }

    @Test
    void warpNeedsThePlacedStoneAndHonoursItsPermissionAndCooldown() throws Exception {
        s.setWarp("Alex", "shop", "5 70 5");
        // A set location alone is not enough: the stone must be placed in the menu.
        assertTrue(s.run("Alex: /warp shop").contains("[Alex] You need the Warp Stone for 'shop' placed in your Warp-Menu."));
        s.place("Alex", "shop", 10);
        // /WARP Shop works, so both the command and the destination ignore case.
        String out = s.run("Alex: /WARP Shop", "Alex: where");
        assertTrue(out.contains("[Alex] Teleported to shop."));
        assertTrue(out.contains("[Alex] sound ENTITY_ENDERMAN_TELEPORT"));
        assertTrue(out.contains("[Alex] at world 5.0 70.0 5.0"));
        assertEquals("shop", s.plugin().getPlayerDataManager().getData(s.player("Alex").getUniqueId()).getLastWarp());

        s.stone("vip", "name: Vip\nwarp: vip\npermission: jaldatro.use.vip\ncooldown: 60\n");
        s.setWarp("Alex", "vip", "9 9 9");
        s.place("Alex", "vip", 19);
        assertTrue(s.run("Alex: /warp vip").contains("[Alex] You don't have permission to use this warp."));
        s.run("perm Alex jaldatro.use.vip");
        assertTrue(s.run("Alex: /warp vip").contains("Teleported to vip."));
        assertTrue(s.run("Alex: /warp vip").contains("[Alex] This warp is on cooldown!"));
        // A missing argument, the console and /warps are each refused.
        assertTrue(s.run("Alex: /warp").contains("[Alex] Usage: /warp <destination>"));
        assertTrue(s.run("warp shop").contains("[console] Only players can use /warp."));
        assertTrue(s.run("Alex: /warps").contains("[Alex] Unknown command"));
    }

    @Test
    void warpWithoutALocationAndACancelledTeleportStayPut() throws Exception {
        s.place("Alex", "shop", 10);
        assertTrue(s.run("Alex: /warp shop").contains("[Alex] Warp 'shop' has no location set. Use /jaldatro setwarp shop"));
        s.setWarp("Alex", "shop", "5 70 5");
        s.cancel(dev.jaldatro.events.WarpStoneTeleportEvent.class);
        String out = s.run("Alex: /warp shop", "Alex: where");
        assertFalse(out.contains("Teleported"));
        assertTrue(out.contains("[Alex] at world 0.0 64.0 0.0"));
        // The cancelled teleport sets no last warp, which stays null.
        assertNull(s.plugin().getPlayerDataManager().getData(s.player("Alex").getUniqueId()).getLastWarp());
    }

    @Test
    void placeholdersAnswerForThePlayerAndLeaveUnknownOnesAsWritten() throws Exception {
        s.setWarp("Alex", "shop", "5 70 5");
        // Before any stone or warp: 0 placed, 4 slots unlocked and None as the last warp.
        assertEquals("0 4 None\n", s.run("papi Alex %jaldatro_placed% %jaldatro_slots_unlocked% %jaldatro_last_warp%"));
        s.place("Alex", "shop", 10);
        s.run("Alex: /warp shop");
        // An unknown jaldatro placeholder comes back as written.
        assertEquals("1 4 shop %jaldatro_nope%\n",
                s.run("papi Alex %jaldatro_placed% %jaldatro_slots_unlocked% %jaldatro_last_warp% %jaldatro_nope%"));
    }
}
