// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard.protection.managers;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import java.util.*;

/**
 * Regions live only in memory here; WorldGuard's manager also loads and saves them through a
 * region store.
 */
public final class RegionManager {
    private final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

    public ProtectedRegion getRegion(String id) {
        return regions.get(key(id));
    }

    public Map<String, ProtectedRegion> getRegions() {
        return Collections.unmodifiableMap(regions);
    }

    public boolean hasRegion(String id) {
        return regions.containsKey(key(id));
    }

    public Set<ProtectedRegion> removeRegion(String id) {
        ProtectedRegion r = regions.remove(key(id));
        return r == null ? Collections.emptySet() : Collections.singleton(r);
    }

    public void addRegion(ProtectedRegion region) {
        regions.put(region.getId(), region);
    }

    private static String key(String id) {
        return id == null ? null : id.toLowerCase(Locale.ROOT);
    }
}
