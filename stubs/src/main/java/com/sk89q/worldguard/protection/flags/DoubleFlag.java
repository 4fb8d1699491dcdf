// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard.protection.flags;

public class DoubleFlag extends NumberFlag<Double> {
    public DoubleFlag(String name) {
        super(name);
    }
}
