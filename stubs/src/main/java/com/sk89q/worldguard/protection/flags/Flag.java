// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard.protection.flags;

public abstract class Flag<T> {
    private final String name;

    /**
     * No name check here, unlike WorldGuard, which rejects an invalid flag name.
     */
    protected Flag(String name) {
        this.name = name;
    }

    public final String getName() { return name; }
}
