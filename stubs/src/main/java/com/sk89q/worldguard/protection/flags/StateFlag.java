// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard.protection.flags;

public class StateFlag extends Flag<StateFlag.State> {
    public enum State { ALLOW, DENY }

    /**
     * Ignores def here, unlike WorldGuard, which keeps it as the default.
     */
    public StateFlag(String name, boolean def) {
        super(name);
    }
}
