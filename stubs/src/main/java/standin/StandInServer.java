// Stand-in server (see README): worlds, online players, permissions, commands, events and the main-thread task
// queue of a Minecraft server, with no blocks and no network. What players would see is printed to one stream.
package standin;

import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.SimpleCommandMap;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.JavaPluginLoader;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final SimpleCommandMap commandMap = new SimpleCommandMap();
    private final JavaPluginLoader pluginLoader;
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final List<World> worlds = new ArrayList<>();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, String> knownNames = new HashMap<>();
    private final Set<UUID> ops = new HashSet<>();
    private final Map<UUID, Map<String, Boolean>> permissions = new HashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final Queue<Runnable> mainThreadTasks = new ConcurrentLinkedQueue<>();
    private int taskIds;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            show("console", message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String name) {
            return true;
        }
    };

    private record Registration(Listener listener, Method method, EventHandler handler) {
    }

    /** Plug-ins get their data folders in plugins/ under the working folder; output and log lines go to out. */
    public StandInServer(File workingFolder, PrintStream out) {
        this.out = out;
        this.pluginLoader = new JavaPluginLoader(this, commandMap, new File(workingFolder, "plugins"));
        logger.setUseParentHandlers(false);
        StreamHandler handler = new StreamHandler(out, new Formatter() {
            @Override
            public String format(LogRecord record) {
                StringBuilder line = new StringBuilder("[" + record.getLevel() + "] " + record.getMessage() + "\n");
                if (record.getThrown() != null) {
                    StringWriter trace = new StringWriter();
                    record.getThrown().printStackTrace(new PrintWriter(trace));
                    line.append(trace);
                }
                return line.toString();
            }
        }) {
            @Override
            public synchronized void publish(LogRecord record) {
                super.publish(record);
                flush();
            }
        };
        logger.addHandler(handler);
        Bukkit.setServer(this);
    }

    public static UUID offlineUuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    /** Prints a line as the player's client would show it, colour codes stripped; a null player prints it bare. */
    void show(String player, String message) {
        out.println((player == null ? "" : "[" + player + "] ") + ChatColor.stripColor(message));
        out.flush();
    }

    // ---- plug-ins --------------------------------------------------------------------------------------------

    /** Loads and enables the plug-in in the jar (or classes folder), with the permission defaults of its plugin.yml. */
    @SuppressWarnings("unchecked")
    public JavaPlugin enablePlugin(File file) throws Exception {
        Map<String, Object> description = new HashMap<>();
        JavaPlugin plugin = pluginLoader.loadPlugin(file, description);
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((name, properties) ->
                permissionDefaults.put(name, String.valueOf(properties.getOrDefault("default", "op")).toLowerCase(Locale.ROOT)));
        logger.info("Enabling " + plugin.getName());
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disablePlugins() {
        plugins.forEach(Plugin::onDisable);
        plugins.clear();
    }

    // ---- console actions ---------------------------------------------------------------------------------------

    public World loadWorld(String name) {
        World world = () -> name;
        worlds.add(world);
        return world;
    }

    public StandInPlayer join(String name) {
        StandInPlayer player = new StandInPlayer(this, name);
        online.put(name.toLowerCase(Locale.ROOT), player);
        knownNames.put(player.getUniqueId(), name);
        return player;
    }

    /**
     * The player leaves the online map before the quit event fires, so handlers cannot find the
     * player through getPlayer, whereas on a Bukkit server the quitting player is still listed
     * during PlayerQuitEvent.
     */
    public void quit(StandInPlayer player) {
        online.remove(player.getName().toLowerCase(Locale.ROOT));
        PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
        callEvent(event);
        logger.info(event.getQuitMessage());
    }

    public void setOp(String name) {
        ops.add(offlineUuid(name));
    }

    /** Sets a permission for the player as a permissions plug-in would; false takes it away. */
    public void setPermission(String name, String permission, boolean value) {
        permissions.computeIfAbsent(offlineUuid(name), k -> new HashMap<>()).put(permission, value);
    }

    boolean isOp(UUID uuid) {
        return ops.contains(uuid);
    }

    /** Set permissions first, then the default plugin.yml declares (true, false, op, not op), else op. */
    boolean hasPermission(StandInPlayer player, String permission) {
        Boolean set = permissions.getOrDefault(player.getUniqueId(), Map.of()).get(permission);
        if (set != null) {
            return set;
        }
        String declared = permissionDefaults.getOrDefault(permission, "op");
        return switch (declared) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !player.isOp();
            default -> player.isOp();
        };
    }

    public List<StandInPlayer> onlinePlayers() {
        return new ArrayList<>(online.values());
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public SimpleCommandMap getCommandMap() {
        return commandMap;
    }

    /** Runs what plug-ins handed to the main thread, including tasks those tasks schedule. */
    public void runPendingTasks() {
        for (Runnable task; (task = mainThreadTasks.poll()) != null; ) {
            task.run();
        }
    }

    // ---- Server ------------------------------------------------------------------------------------------------

    @Override
    public Player getPlayer(String name) {
        Player exact = online.get(name.toLowerCase(Locale.ROOT));
        if (exact != null) {
            return exact;
        }
        return online.values().stream().filter(p -> p.getName().toLowerCase(Locale.ROOT).startsWith(name.toLowerCase(Locale.ROOT)))
                .min(Comparator.comparingInt(p -> p.getName().length())).orElse(null);
    }

    @Override
    public Player getPlayer(UUID id) {
        return online.values().stream().filter(p -> p.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    /** An online or known player by name, else one with the offline-mode UUID of that name. */
    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        Player player = online.get(name.toLowerCase(Locale.ROOT));
        UUID id = offlineUuid(name);
        return player != null ? player : offlinePlayer(id, knownNames.getOrDefault(id, name));
    }

    /** The name is known only for players who have joined; null otherwise. */
    @Override
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = getPlayer(id);
        return player != null ? player : offlinePlayer(id, knownNames.get(id));
    }

    private static OfflinePlayer offlinePlayer(UUID id, String name) {
        return new OfflinePlayer() {
            @Override
            public String getName() {
                return name;
            }

            @Override
            public UUID getUniqueId() {
                return id;
            }
        };
    }

    @Override
    public List<World> getWorlds() {
        return new ArrayList<>(worlds);
    }

    @Override
    public World getWorld(String name) {
        return worlds.stream().filter(w -> w.getName().equals(name)).findFirst().orElse(null);
    }

    @Override
    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new StandInInventory(owner, size, title);
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    // ---- PluginManager -----------------------------------------------------------------------------------------

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here, so a non-public @EventHandler method is never
        // registered, while Bukkit also registers a listener class's own non-public handler
        // methods.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Registration(listener, method, handler));
            }
        }
        handlers.sort(Comparator.comparing(r -> r.handler().priority()));
    }

    /** Calls every handler for the event's type, lowest priority first; a handler's failure is logged. */
    @Override
    public void callEvent(Event event) {
        for (Registration registration : handlers) {
            if (registration.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    registration.method().invoke(registration.listener(), event);
                } catch (InvocationTargetException | IllegalAccessException e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    logger.log(Level.SEVERE, "Could not pass event " + event.getClass().getSimpleName() + " to "
                            + registration.listener().getClass().getName(), cause);
                }
            }
        }
    }

    // ---- BukkitScheduler ---------------------------------------------------------------------------------------

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        mainThreadTasks.add(task);
        int id = ++taskIds;
        return () -> id;
    }
}
