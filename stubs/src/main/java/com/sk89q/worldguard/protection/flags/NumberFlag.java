// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard.protection.flags;

public abstract class NumberFlag<T extends Number> extends Flag<T> {
    protected NumberFlag(String name) {
        super(name);
    }
}
