// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit;

import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    Player getPlayer(String name);

    Player getPlayer(UUID id);

    OfflinePlayer getOfflinePlayer(String name);

    OfflinePlayer getOfflinePlayer(UUID id);

    List<World> getWorlds();

    World getWorld(String name);

    Inventory createInventory(InventoryHolder owner, int size, String title);

    PluginManager getPluginManager();

    BukkitScheduler getScheduler();

    Logger getLogger();
}
