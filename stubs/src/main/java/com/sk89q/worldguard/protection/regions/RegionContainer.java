// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.protection.managers.RegionManager;
import java.util.HashMap;
import java.util.Map;

public abstract class RegionContainer {
    private final Map<World, RegionManager> managers = new HashMap<>();

    public synchronized RegionManager get(World world) {
        // Always makes a manager here; WorldGuard may return null.
        return managers.computeIfAbsent(world, w -> new RegionManager());
    }
}
