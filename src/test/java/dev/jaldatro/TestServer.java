package dev.jaldatro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

import standin.StandIn;

/**
 * Runs the plugin's compiled classes on the stand-in server in a test's own server folder, and
 * hands back what each batch of console lines printed.
 */
class TestServer {

    final File folder;
    private final Set<String> without;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    StandIn server;

    TestServer(File folder, String... without) throws Exception {
        this.folder = folder;
        // Names of plugins this server leaves out, such as "Vault".
        this.without = Set.of(without);
        start();
    }

    void start() throws Exception {
        server = new StandIn(folder, new PrintStream(output, true, StandardCharsets.UTF_8), without);
        // Loads the built classes, so the plugin must be compiled before tests run.
        server.load(new File("target/classes"));
        server.enable();
    }

    void restart() throws Exception {
        server.stop();
        // The output stream is kept, so log() spans restarts and run() marks stay valid.
        start();
    }

    /** Takes the lines and returns what they printed. */
    String run(String... lines) throws Exception {
        // The log is never cleared, so only the text past this mark is returned.
        int mark = log().length();
        for (String line : lines) server.line(line);
        return log().substring(mark);
    }

    /** Gives the player a stone, picks it up from hotbar slot 0 in the menu and places it in a stone slot. */
    String place(String player, String stoneId, int guiSlot) throws Exception {
        // Relies on the stone landing in empty hotbar slot 0 (raw 81) and the compass in slot 8.
        // The menu is left open.
        return run("jaldatro give warpstone " + stoneId + " " + player, player + ": hold 8", player + ": use",
                player + ": click 81", player + ": click " + guiSlot);
    }

    /** Writes a stone file and reloads the stones. */
    void stone(String id, String yaml) throws Exception {
        Files.writeString(file("jaldatro/" + id + ".yml").toPath(), yaml);
        run("jaldatro reload");
    }

    /** Makes the player an operator and sets the warp at the given position. */
    void setWarp(String player, String name, String position) throws Exception {
        // Moving back to 0 64 0 lets later "where" checks show whether a teleport happened.
        run("perm " + player + " jaldatro.admin", player + ": move " + position, player + ": /jaldatro setwarp " + name, player + ": move 0 64 0");
    }

    /** Has a listener of the test's own cancel every event of the type, as another plugin could. */
    void cancel(Class<? extends Cancellable> type) {
        plugin().getServer().getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(Event event) {
                // Stays registered until the server stops, and cancels every later event of the
                // type. Nothing undoes it.
                if (type.isInstance(event)) ((Cancellable) event).setCancelled(true);
            }
        }, plugin());
    }

    Player player(String name) {
        return server.player(name);
    }

    /** Everything printed since the server folder was first started. */
    String log() {
        return output.toString(StandardCharsets.UTF_8);
    }

    File file(String path) {
        return new File(folder, "plugins/JaldaTro/" + path);
    }

    String read(String path) throws Exception {
        return Files.readString(file(path).toPath());
    }

    JaldaTro plugin() {
        return JaldaTro.getInstance();
    }
}
