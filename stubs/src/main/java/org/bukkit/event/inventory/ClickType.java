// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, RIGHT, MIDDLE, DROP;

    public boolean isRightClick() {
        return this == RIGHT;
    }

    /** The middle click is the one that only works in creative mode. */
    public boolean isCreativeAction() {
        return this == MIDDLE;
    }
}
