// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit.inventory;

public interface Inventory {
    int getSize();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    InventoryHolder getHolder();
}
