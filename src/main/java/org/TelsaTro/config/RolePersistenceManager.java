package org.TelsaTro.config;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import org.TelsaTro.RegionGUI;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Stores each player's role per region in roles.yml as {@code <regionid>.<uuid>: <role>}. Region
 * ids are lowercased, so "Spawn" and "spawn" share one entry. Every change is saved at once.
 */
public class RolePersistenceManager {

    private final RegionGUI plugin;
    private final File file;
    private FileConfiguration roles;

    public RolePersistenceManager(RegionGUI plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "roles.yml");
        reload();
    }

    /**
     * A missing roles.yml gives an empty configuration.
     */
    public void reload() {
        roles = YamlConfiguration.loadConfiguration(file);
    }

    public void setRole(String regionId, UUID player, String role) {
        // Each change is written to disk straight away, one save per call.
        roles.set(path(regionId, player), role);
        save();
    }

    /**
     * Returns null when no role is stored.
     */
    public String getRole(String regionId, UUID player) {
        return roles.getString(path(regionId, player));
    }

    public void removePlayer(String regionId, UUID player) {
        // Setting null removes the key, so getRole then returns null rather than an empty string.
        roles.set(path(regionId, player), null);
        save();
    }

    public void clearRegion(String regionId) {
        // Removing the region's whole section drops every player's role in that region with a
        // single save.
        roles.set(regionId.toLowerCase(), null);
        save();
    }

    private static String path(String regionId, UUID player) {
        // Region "Spawn" and a player's UUID give the path "spawn.<uuid>".
        return regionId.toLowerCase() + "." + player;
    }

    private void save() {
        try {
            roles.save(file);
        } catch (IOException e) {
            // A failed save is only logged; the change stays in memory and is lost on the next
            // reload.
            plugin.getLogger().severe("Could not save roles.yml: " + e.getMessage());
        }
    }
}
