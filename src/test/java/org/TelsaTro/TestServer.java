package org.TelsaTro;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import standin.Console;
import standin.StandInServer;

/**
 * The plug-in as the stand-in server loads it from target/classes, with its data folder under a
 * test's folder; lines are typed as on the server's console.
 */
final class TestServer {

    private final Path folder;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final Console console;

    TestServer(Path folder, String... lines) throws Exception {
        this.folder = folder;
        // The plug-in is loaded from target/classes, so the main classes must be compiled before
        // the tests run.
        console = new Console(folder.toFile(), new PrintStream(out, true, StandardCharsets.UTF_8), new File("target/classes"));
        run(lines);
    }

    /** Runs the lines and returns what they printed. */
    String run(String... lines) {
        // Output is marked by byte count, so the text returned holds only what these lines
        // printed.
        int mark = out.size();
        Arrays.stream(lines).forEach(console::handle);
        return new String(Arrays.copyOfRange(out.toByteArray(), mark, out.size()), StandardCharsets.UTF_8);
    }

    String all() {
        return out.toString(StandardCharsets.UTF_8);
    }

    RegionGUI plugin() {
        return (RegionGUI) console.getPlugin();
    }

    Path data(String file) {
        // The data folder sits under plugins/RegionGUI inside the test's folder, so each test
        // starts empty.
        return folder.resolve("plugins/RegionGUI/" + file);
    }

    /** Replaces text in a file of the data folder, as a server owner edits it. */
    void edit(String file, String from, String to) throws IOException {
        // Every occurrence is replaced. If the text is missing, the file is silently left as it
        // was.
        Files.writeString(data(file), Files.readString(data(file)).replace(from, to));
    }

    static UUID uuid(String player) {
        // The UUID is derived from the name, so it stays the same across a restart.
        return StandInServer.offlineUuid(player);
    }

    String role(String region, String player) {
        return plugin().getRolePersistenceManager().getRole(region, uuid(player));
    }

    static ProtectedRegion region(String id) {
        // Only the world named "world" is searched, so a region in another world is not found
        // here.
        return WorldGuard.getInstance().getPlatform().getRegionContainer()
                .get(BukkitAdapter.adapt(Bukkit.getWorld("world"))).getRegion(id);
    }
}
