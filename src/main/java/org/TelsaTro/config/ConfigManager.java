package org.TelsaTro.config;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.TelsaTro.RegionGUI;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads config.yml, main_gui.yml and manage_flags.yml from the data folder and builds the
 * prefixed, coloured chat messages.
 */
public class ConfigManager {

    /**
     * Only six-digit codes match, so a short form such as #FFF stays in the text as written.
     */
    private static final Pattern HEX = Pattern.compile("#[A-Fa-f0-9]{6}");

    private final RegionGUI plugin;
    private FileConfiguration config;
    private FileConfiguration mainGuiConfig;
    private FileConfiguration manageFlagsConfig;

    /**
     * Copies each default file from the jar only when it is missing, so edited files are kept.
     */
    public ConfigManager(RegionGUI plugin) {
        this.plugin = plugin;
        for (String name : new String[]{"config.yml", "main_gui.yml", "manage_flags.yml"}) {
            if (!new File(plugin.getDataFolder(), name).exists()) {
                plugin.saveResource(name, false);
            }
        }
        reload();
    }

    /**
     * Replaces all three configurations at once; a file that is missing or cannot be parsed yields
     * an empty configuration, so lookups then fall back to their defaults.
     */
    public void reload() {
        File dir = plugin.getDataFolder();
        config = YamlConfiguration.loadConfiguration(new File(dir, "config.yml"));
        mainGuiConfig = YamlConfiguration.loadConfiguration(new File(dir, "main_gui.yml"));
        manageFlagsConfig = YamlConfiguration.loadConfiguration(new File(dir, "manage_flags.yml"));
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public FileConfiguration getMainGuiConfig() {
        return mainGuiConfig;
    }

    public FileConfiguration getManageFlagsConfig() {
        return manageFlagsConfig;
    }

    /**
     * The raw prefix with its '&' codes; callers colour prefix + text themselves.
     */
    public String getPrefix() {
        return config.getString("prefix", "");
    }

    public String getMessageWithPrefix(String key) {
        return getMessageWithPrefix(key, Collections.emptyMap());
    }

    /**
     * Placeholders not in the map (e.g. %region%) stay in the text for the caller to replace.
     */
    public String getMessageWithPrefix(String key, Map<String, String> placeholders) {
        // A key missing from config.yml shows up in chat as red "Missing message" text instead of
        // null.
        String message = config.getString("messages." + key, "&cMissing message: messages." + key);
        for (Map.Entry<String, String> entry : placeholders.entrySet()) {
            // Keys are replaced as literal text, in the map's iteration order, so a value that
            // contains another key may be replaced again by a later entry.
            message = message.replace(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // The prefix is joined before colouring, so its codes and the message's codes are
        // translated in one pass.
        return colorize(getPrefix() + message);
    }

    /**
     * Turns #RRGGBB into hex colour codes, then '&' codes into colour codes.
     */
    public static String colorize(String text) {
        Matcher matcher = HEX.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (matcher.find()) {
            // Hex is handled before the '&' pass, and its output already uses section signs, so
            // the '&' pass leaves it alone.
            String hex = net.md_5.bungee.api.ChatColor.of(matcher.group()).toString();
            // quoteReplacement keeps any '$' or '\' in the replacement literal rather than reading
            // it as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(hex));
        }
        matcher.appendTail(sb);
        return org.bukkit.ChatColor.translateAlternateColorCodes('&', sb.toString());
    }
}
