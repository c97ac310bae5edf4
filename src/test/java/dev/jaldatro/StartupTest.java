/*
 * Starts the plugin on a fresh test server and checks three things: the files and hooks written on
 * a first start, the behaviour without Vault, and that every loaded player is saved when the
 * server stops.
 */
package dev.jaldatro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartupTest {

    @TempDir File dir;

    @Test
    void firstStartWritesItsFilesAndHooksVaultAndPlaceholderApi() throws Exception {
        TestServer s = new TestServer(dir);
        assertTrue(s.file("config.yml").isFile());
        assertTrue(s.file("upgrades.yml").isFile());
        assertTrue(s.read("jaldatro/shop.yml").contains("warp: shop"));
        assertTrue(s.file("playerdata").isDirectory());
        assertEquals("shop", s.plugin().getWarpStoneManager().getStone("shop").getWarpDestination());
        // The default upgrades.yml yields two pages.
        assertEquals(2, s.plugin().getMaxPage());
        assertTrue(s.log().contains("[JaldaTro] Vault economy hooked"));
        assertTrue(s.log().contains("[JaldaTro] PlaceholderAPI hooked."));
        assertTrue(s.log().contains("[JaldaTro] JaldaTro enabled."));
    }

    @Test
    void withoutVaultBuyingASlotIsDisabled() throws Exception {
        // The extra argument starts the server without the Vault plugin.
        TestServer s = new TestServer(dir, "Vault");
        assertTrue(s.log().contains("[JaldaTro] Vault not found — slot purchasing is disabled."));
        String out = s.run("join Alex", "Alex: hold 8", "Alex: use", "Alex: click 15");
        assertTrue(out.contains("[Alex] No economy plugin is installed. Slot purchasing is disabled."));
        // The unlock button then gives the reason in place of a price.
        assertTrue(s.run("Alex: look").contains("[Alex] 15: RED_DYE x1 Unlock Slot | No economy plugin found."));
    }

    @Test
    void serverStopSavesEveryLoadedPlayer() throws Exception {
        TestServer s = new TestServer(dir);
        s.run("join Alex", "join Bea");
        s.place("Alex", "shop", 10);
        s.place("Bea", "shop", 19);
        // The stop writes both files without any quit. Bea's stone at raw 19 is slot 2, hence 1-2.
        s.server.stop();
        assertTrue(s.log().contains("[JaldaTro] JaldaTro disabled."));
        String uuidAlex = s.player("Alex").getUniqueId().toString();
        assertTrue(s.read("playerdata/" + uuidAlex + ".yml").contains("1-1: shop"));
        assertTrue(s.read("playerdata/" + s.player("Bea").getUniqueId() + ".yml").contains("1-2: shop"));
    }
}
