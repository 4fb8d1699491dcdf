// Stand-in server (see README): the console of a server with one plug-in. Each input line is one action of the
// server owner or of a player; "stop" or the end of input shuts it down.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.regions.ProtectedCuboidRegion;

import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
    private final StandInServer server;
    private final JavaPlugin plugin;

    /** A server with the world "world" loaded and the plug-in in pluginFile enabled. */
    public Console(File workingFolder, PrintStream out, File pluginFile) throws Exception {
        server = new StandInServer(workingFolder, out);
        server.loadWorld("world");
        plugin = server.enablePlugin(pluginFile);
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: java -jar <stand-in server jar> <plug-in jar>");
            System.exit(2);
        }
        Console console = new Console(new File("."), System.out, new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            console.handle(line);
        }
        console.stop();
    }

    public void stop() {
        server.disablePlugins();
    }

    /** Carries out one input line, then the tasks it handed to the main thread; a failure is logged, not thrown. */
    public void handle(String line) {
        try {
            act(line);
            server.runPendingTasks();
        } catch (Exception e) {
            server.getLogger().log(java.util.logging.Level.SEVERE, "Error while running: " + line, e);
        }
    }

    private void act(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (line.isBlank()) {
            return;
        }
        if (words.length < 2) {
            throw new IllegalArgumentException("Unknown line: " + line);
        }
        switch (words[0]) {
            case "world" -> server.loadWorld(words[1]);
            case "join" -> server.join(words[1]);
            case "quit" -> server.quit(player(words[1]));
            case "op" -> server.setOp(words[1]);
            case "perm" -> server.setPermission(words[1], words[2], words.length < 4 || Boolean.parseBoolean(words[3]));
            case "define" -> define(words);
            default -> playerAction(words[0], line.substring(line.indexOf(words[0]) + words[0].length() + 1), words);
        }
    }

    /** define world id x1 y1 z1 x2 y2 z2 [owner]: a cuboid region, as WorldGuard's own define command makes it. */
    private void define(String[] words) {
        ProtectedCuboidRegion region = new ProtectedCuboidRegion(words[2],
                BlockVector3.at(Integer.parseInt(words[3]), Integer.parseInt(words[4]), Integer.parseInt(words[5])),
                BlockVector3.at(Integer.parseInt(words[6]), Integer.parseInt(words[7]), Integer.parseInt(words[8])));
        if (words.length > 9) {
            region.getOwners().addPlayer(StandInServer.offlineUuid(words[9]));
        }
        WorldGuard.getInstance().getPlatform().getRegionContainer()
                .get(BukkitAdapter.adapt(server.getWorld(words[1]))).addRegion(region);
        server.getLogger().info("A new region has been made named '" + region.getId() + "'.");
    }

    private void playerAction(String name, String rest, String[] words) throws Exception {
        CommandSender sender = name.equals("console") ? server.getConsoleSender() : player(name);
        if (rest.startsWith("/")) {
            if (!server.getCommandMap().dispatch(sender, rest.substring(1))) {
                sender.sendMessage("Unknown command. Type \"/help\" for help.");
            }
        } else if (rest.startsWith("tab /")) {
            List<String> completions = server.getCommandMap().tabComplete(sender, rest.substring(5));
            sender.sendMessage("tab: " + (completions == null ? "" : String.join(", ", completions)));
        } else if (words[1].equals("chat")) {
            chat((StandInPlayer) sender, rest.substring(5));
        } else if (words[1].equals("click")) {
            click((StandInPlayer) sender, Integer.parseInt(words[2]), words.length > 3 ? words[3] : "left");
        } else {
            throw new IllegalArgumentException("Unknown action: " + rest);
        }
    }

    /** The chat event runs on a thread of its own, as a client's chat does; uncancelled, every player sees it. */
    private void chat(StandInPlayer player, String message) throws InterruptedException {
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(true, player, message, new LinkedHashSet<>(server.onlinePlayers()));
        Thread chatThread = new Thread(() -> server.callEvent(event), "Async Chat Thread");
        chatThread.start();
        chatThread.join();
        if (!event.isCancelled()) {
            // Always "<name> message" with the original text here; a server sends
            // String.format(getFormat(), display name, getMessage()), so a handler's edits show
            // there.
            event.getRecipients().forEach(p -> p.sendMessage("<" + player.getName() + "> " + message));
        }
    }

    private void click(StandInPlayer player, int slot, String type) {
        InventoryView view = player.getOpenView();
        if (view == null) {
            throw new IllegalStateException(player.getName() + " has no inventory open");
        }
        // Slot type and action are fixed here; a server takes both from the real click.
        server.callEvent(new InventoryClickEvent(view, InventoryType.SlotType.CONTAINER, slot,
                ClickType.valueOf(type.toUpperCase(Locale.ROOT)), InventoryAction.UNKNOWN));
    }

    private StandInPlayer player(String name) {
        StandInPlayer player = (StandInPlayer) server.getPlayer(name);
        if (player == null || !player.getName().equalsIgnoreCase(name)) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }
}
