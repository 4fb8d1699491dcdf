// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit.command;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.plugin.Plugin;

/** Commands by label and alias; a typed line goes to the command its first word names. */
public class SimpleCommandMap {
    private final Map<String, Command> knownCommands = new TreeMap<>();

    /** Makes the plug-in's command declared in its plugin.yml and registers it under its aliases too. */
    public PluginCommand register(String name, List<String> aliases, Plugin owner) {
        PluginCommand command = new PluginCommand(name, owner);
        knownCommands.put(name.toLowerCase(Locale.ROOT), command);
        aliases.forEach(alias -> knownCommands.put(alias.toLowerCase(Locale.ROOT), command));
        return command;
    }

    public Command getCommand(String name) {
        return knownCommands.get(name.toLowerCase(Locale.ROOT));
    }

    /** False when no command has that label. */
    public boolean dispatch(CommandSender sender, String commandLine) {
        String[] parts = commandLine.split(" ");
        Command target = getCommand(parts[0]);
        if (target == null) {
            return false;
        }
        // Passes the label as typed; Bukkit lowercases it and wraps a thrown error in
        // CommandException.
        target.execute(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
        return true;
    }

    /** Without a space the labels are completed, after one the command's own completer answers. */
    public List<String> tabComplete(CommandSender sender, String cmdLine) {
        String[] parts = cmdLine.split(" ", -1);
        if (parts.length == 1) {
            return knownCommands.keySet().stream().filter(label -> label.startsWith(parts[0].toLowerCase(Locale.ROOT)))
                    .collect(Collectors.toList());
        }
        Command target = getCommand(parts[0]);
        return target == null ? null : target.tabComplete(sender, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
    }
}
