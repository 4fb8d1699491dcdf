// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.domains.DefaultDomain;
import com.sk89q.worldguard.protection.flags.Flag;
import java.util.*;

public abstract class ProtectedRegion {
    private final String id;
    private final DefaultDomain owners = new DefaultDomain();
    private final DefaultDomain members = new DefaultDomain();
    private final Map<Flag<?>, Object> flags = new HashMap<>();
    protected BlockVector3 min;
    protected BlockVector3 max;

    ProtectedRegion(String id) {
        // Lowercases the id without checking it; WorldGuard rejects an invalid region id with
        // IllegalArgumentException.
        this.id = id.toLowerCase(Locale.ROOT);
    }

    public String getId() { return id; }

    public abstract int volume();

    public DefaultDomain getOwners() { return owners; }

    public DefaultDomain getMembers() { return members; }

    public Map<Flag<?>, Object> getFlags() { return Collections.unmodifiableMap(flags); }

    @SuppressWarnings("unchecked")
    public <T extends Flag<V>, V> V getFlag(T flag) {
        return (V) flags.get(flag);
    }

    public <T extends Flag<V>, V> void setFlag(T flag, V val) {
        if (val == null) {
            flags.remove(flag);
        } else {
            flags.put(flag, val);
        }
    }

    public BlockVector3 getMinimumPoint() { return min; }

    public BlockVector3 getMaximumPoint() { return max; }
}
