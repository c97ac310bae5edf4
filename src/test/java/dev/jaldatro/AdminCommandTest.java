/*
 * Drives the /jaldatro admin command with console and player lines on a fresh test server in a
 * temporary folder. It then checks the printed replies, the files written under the plugin folder
 * and the plugin's live state. Alex joins before every test. Helpers such as setWarp and place run
 * several lines each, so later assertions depend on the state those lines leave.
 */
package dev.jaldatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.jaldatro.managers.WarpStoneManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AdminCommandTest {

    /**
     * JUnit gives each test a new empty folder, so files written by one test never reach another.
     */
    @TempDir File dir;
    TestServer s;

    @BeforeEach
    void start() throws Exception {
        s = new TestServer(dir);
        s.run("join Alex");
    }

    @Test
    void helpForNoOrAnUnknownSubcommandAndRefusalWithoutAdmin() throws Exception {
        assertTrue(s.run("jaldatro").contains("[console] --- JaldaTro Help ---"));
        assertTrue(s.run("jaldatro fly").contains("[console] /jaldatro reset <player> - Reset a player's JaldaTro progress"));
        // Alex holds no admin permission here, so the reload must be refused and must not run.
        String out = s.run("Alex: /jaldatro reload");
        assertTrue(out.contains("[Alex] You don't have permission to use this command."));
        assertFalse(out.contains("reloaded"));
    }

    @Test
    void createWritesTheStoneFileUsableAtOnceAndRefusesTheSameIdTwice() throws Exception {
        // "create Spawn spawn" writes spawn.yml with name Spawn and warp spawn. "create spawn
        // other" is then refused for the id 'spawn', so the id comes from the first argument and
        // the warp from the second.
        String out = s.run("jaldatro create Spawn spawn");
        assertTrue(out.contains("[console] Warp Stone 'spawn' created!"));
        assertTrue(out.contains("[console] Add a texture to jaldatro/spawn.yml to finish it."));
        assertTrue(s.read("jaldatro/spawn.yml").contains("name: Spawn\nwarp: spawn\n"));
        // The new stone can be given at once without a reload, and its item in slot 0 reads back
        // the id.
        s.run("jaldatro give warpstone spawn Alex");
        assertEquals("spawn", WarpStoneManager.getStoneId(s.player("Alex").getInventory().getItem(0)));
        assertTrue(s.run("jaldatro create spawn other").contains("A warp stone with ID 'spawn' already exists!"));
        // The refused create leaves the file untouched: the warp is still spawn, not other.
        assertTrue(s.read("jaldatro/spawn.yml").contains("warp: spawn\n"));
    }

    @Test
    void giveLandsRecognisedItemsAndReportsUnknownPlayersAndStones() throws Exception {
        // 'Al' is only the start of Alex's name, yet Alex receives the menu.
        assertTrue(s.run("jaldatro give menu Al").contains("[Alex] You received a Warp-Menu!"));
        assertTrue(s.plugin().isWarpMenuItem(s.player("Alex").getInventory().getItem(8)));
        // Slot 8 already holds the compass from Alex's first join, so the given one stacks onto it
        // and makes 2.
        assertEquals(2, s.player("Alex").getInventory().getItem(8).getAmount());
        // SHOP and shop both give the shop stone, so stone ids are matched without case, and the
        // two items stack in slot 0.
        s.run("jaldatro give warpstone SHOP Alex", "jaldatro give warpstone shop Alex");
        assertEquals("shop", WarpStoneManager.getStoneId(s.player("Alex").getInventory().getItem(0)));
        assertEquals(2, s.player("Alex").getInventory().getItem(0).getAmount());
        assertTrue(s.run("jaldatro give menu Zed").contains("[console] Player not found."));
        assertTrue(s.run("jaldatro give warpstone nope Alex").contains("[console] Unknown warp stone: nope"));
        assertTrue(s.run("jaldatro give warpstone shop").contains("Usage: /jaldatro give warpstone"));
    }

    @Test
    void setwarpStoresThePlayersLocationForTheNextStartAndRefusesTheConsole() throws Exception {
        // The warp is set as 'Shop' and reached as 'shop' after a restart, so warp names ignore
        // case and the location is read back from the saved file.
        s.setWarp("Alex", "Shop", "10 70 -5");
        s.place("Alex", "shop", 10);
        s.restart();
        assertTrue(s.run("join Alex", "Alex: /warp shop", "Alex: where").contains("[Alex] at world 10.0 70.0 -5.0"));
        assertTrue(s.run("jaldatro setwarp spawn").contains("[console] Only a player can set warp locations."));
    }

    @Test
    void reloadPicksUpEditedStonesUpgradesAndConfig() throws Exception {
        // All three files are rewritten under the running plugin before the reload.
        Files.writeString(s.file("jaldatro/shop.yml").toPath(), "name: Market\nwarp: market\ncooldown: 5\n");
        Files.writeString(s.file("upgrades.yml").toPath(), "page-1:\n  slot-5: 10\npage-3:\n  slot-1: 1\n");
        // menu-slot 3 moves the first-join compass to hotbar slot 3. Bea joins after the reload,
        // so she shows the new slot.
        Files.writeString(s.file("config.yml").toPath(), "menu-slot: 3\n");
        assertTrue(s.run("jaldatro reload").contains("[console] JaldaTro configuration reloaded."));
        assertEquals("market", s.plugin().getWarpStoneManager().getStone("shop").getWarpDestination());
        assertEquals(5, s.plugin().getWarpStoneManager().getStone("shop").getCooldown());
        // upgrades.yml now has page-1 and page-3, and the page count is 3, not 2, so it follows
        // the highest page key.
        assertEquals(3, s.plugin().getMaxPage());
        s.run("join Bea");
        assertTrue(s.plugin().isWarpMenuItem(s.player("Bea").getInventory().getItem(3)));
    }

    @Test
    void infoListsAPlayersDataAndResetBringsBackTheDefaults() throws Exception {
        // The balance of 1000 pays exactly for slot 5, whose button is at raw 15. The place helper
        // left the menu open.
        s.run("eco Alex 1000");
        s.place("Alex", "shop", 37);
        s.run("Alex: click 15", "Alex: close");
        String info = s.run("jaldatro info Alex");
        // Four slots start unlocked, so one purchase makes 5. The stone placed at raw 37 is page
        // 1, slot 4.
        assertTrue(info.contains("[console] Unlocked Slots: 5"));
        assertTrue(info.contains("[console] Last Warp: None"));
        assertTrue(info.contains("[console]   Slot 1-4: shop"));
        assertTrue(s.run("jaldatro reset Alex").contains("[Alex] Your JaldaTro progress has been reset by an admin."));
        // The reset deletes the player's data file, and info then shows the default 4 slots and no
        // stones.
        assertFalse(s.file("playerdata/" + s.player("Alex").getUniqueId() + ".yml").exists());
        info = s.run("jaldatro info Alex");
        assertTrue(info.contains("Unlocked Slots: 4") && info.contains("  None"));
        assertTrue(s.run("jaldatro info Zed").contains("Player not found."));
    }

    @Test
    void tabCompletesSubcommandsStonesPlayersAndWarps() throws Exception {
        // Alex has no admin permission, so /jaldatro completes nothing for him.
        assertEquals(List.of(), s.server.complete(s.player("Alex"), "jaldatro r"));
        s.setWarp("Alex", "spawn", "1 2 3");
        s.setWarp("Alex", "shop", "1 2 3");
        var console = s.server.console();
        assertEquals(List.of("reload", "reset"), s.server.complete(console, "jaldatro re"));
        assertEquals(List.of("menu", "warpstone"), s.server.complete(console, "jaldatro give "));
        // Only the default shop stone exists; spawn and shop were set as warps, not created as
        // stones.
        assertEquals(List.of("shop"), s.server.complete(console, "jaldatro give warpstone s"));
        assertEquals(List.of("Alex"), s.server.complete(console, "jaldatro give warpstone shop a"));
        assertEquals(List.of("Alex"), s.server.complete(console, "jaldatro info "));
        // setwarp completes from the warps set above.
        assertEquals(List.of("spawn"), s.server.complete(console, "jaldatro setwarp sp"));
        // /warp offers both warps for 'S', so case is ignored. The list is sorted before comparing
        // because its order is not fixed.
        assertEquals(List.of("shop", "spawn"), s.server.complete(s.player("Alex"), "warp S").stream().sorted().toList());
        assertEquals(List.of(), s.server.complete(s.player("Alex"), "warp shop "));
    }
}
