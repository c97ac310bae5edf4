package dev.jaldatro;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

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
        this.without = Set.of(without);
        start();
    }

    void start() throws Exception {
        server = new StandIn(folder, new PrintStream(output, true, StandardCharsets.UTF_8), without);
        server.load(new File("target/classes"));
        server.enable();
    }

    void restart() throws Exception {
        server.stop();
        start();
    }

    /** Takes the lines and returns what they printed. */
    String run(String... lines) throws Exception {
        int mark = output.size();
        for (String line : lines) server.line(line);
        return output.toString(StandardCharsets.UTF_8).substring(mark);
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
