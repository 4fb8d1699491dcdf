// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST;

    public enum SlotType {
        CONTAINER
    }
}
