// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.command.SimpleCommandMap;
import org.yaml.snakeyaml.Yaml;

/** Loads a plug-in as a server does, from its jar (or a folder of its classes) and the plugin.yml in it. */
public final class JavaPluginLoader {
    private final Server server;
    private final SimpleCommandMap commandMap;
    private final File pluginsFolder;

    public JavaPluginLoader(Server server, SimpleCommandMap commandMap, File pluginsFolder) {
        this.server = server;
        this.commandMap = commandMap;
        this.pluginsFolder = pluginsFolder;
    }

    /**
     * Makes the main class that plugin.yml names, registers its commands with their aliases and gives it the data
     * folder plugins/&lt;name&gt;/; plugin.yml's contents go into description. The plug-in is not enabled yet.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin loadPlugin(File file, Map<String, Object> description) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        URL pluginYml = loader.findResource("plugin.yml");
        if (pluginYml == null) {
            throw new FileNotFoundException("Jar does not contain plugin.yml: " + file);
        }
        try (InputStream in = pluginYml.openStream()) {
            description.putAll(new Yaml().<Map<String, Object>>load(in));
        }
        // plugin.yml is not checked here; Bukkit rejects one lacking name, version or main.
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        Map<String, PluginCommand> commands = new HashMap<>();
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((name, properties) ->
                commands.put(name, commandMap.register(name,
                        (List<String>) properties.getOrDefault("aliases", List.of()), plugin)));
        String name = (String) description.get("name");
        plugin.init(server, name, new File(pluginsFolder, name), loader, commands::get);
        return plugin;
    }
}
