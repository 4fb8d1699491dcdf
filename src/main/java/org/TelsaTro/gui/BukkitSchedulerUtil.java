package org.TelsaTro.gui;

import org.TelsaTro.RegionGUI;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class BukkitSchedulerUtil {

    /**
     * Hands the chat answer from the async chat thread back to the server's main thread, where
     * Bukkit and WorldGuard may be used. The player is not used by the scheduling itself.
     */
    public static void runTask(RegionGUI plugin, Player player, Runnable task) {
        // The task runs on a later tick, so this method returns before the task has run.
        Bukkit.getScheduler().runTask(plugin, task);
    }
}
