// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

/** What a player has open: the opened inventory on top. */
public abstract class InventoryView {
    public abstract Inventory getTopInventory();

    public abstract HumanEntity getPlayer();
}
