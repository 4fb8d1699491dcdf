// Stand-in for the WorldEdit 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public class BukkitAdapter {
    public static World adapt(org.bukkit.World world) {
        return new BukkitWorld(world);
    }
}
