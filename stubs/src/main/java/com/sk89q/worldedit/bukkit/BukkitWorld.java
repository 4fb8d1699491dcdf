// Stand-in for the WorldEdit 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.world.World;

public class BukkitWorld implements World {
    /**
     * This stub keeps a strong reference to the Bukkit world, unlike WorldEdit's BukkitWorld,
     * which holds it through a weak reference.
     */
    private final org.bukkit.World world;

    public BukkitWorld(org.bukkit.World world) {
        this.world = world;
    }

    public org.bukkit.World getWorld() { return world; }

    @Override
    public String getName() { return world.getName(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof BukkitWorld && ((BukkitWorld) o).world == world;
    }

    @Override
    public int hashCode() { return System.identityHashCode(world); }
}
