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
        assertEquals(2, s.plugin().getMaxPage());
        assertTrue(s.log().contains("[JaldaTro] Vault economy hooked"));
        assertTrue(s.log().contains("[JaldaTro] PlaceholderAPI hooked."));
        assertTrue(s.log().contains("[JaldaTro] JaldaTro enabled."));
    }
}
