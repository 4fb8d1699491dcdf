/*
 * Marks a Bukkit inventory as one of this plugin's region screens. It carries the screen type and
 * the viewer's shared session, so click handling can identify and route the event.
 */
package org.TelsaTro.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class RegionGuiHolder implements InventoryHolder {

	public enum GuiType {
		BROWSER, MANAGEMENT, FLAGS, MEMBERS, CONFIRM_DELETE, CONFIRM_TRANSFER, CONFIRM_INVITE,
	}

	private final GuiSession session;
	private final GuiType type;
	/**
	 * This is not final and is filled by setInventory after the inventory exists, because the
	 * holder must be created before the inventory it belongs to.
	 */
	private Inventory inventory;

	public RegionGuiHolder(GuiSession session, GuiType type) {
		this.session = session;
		this.type = type;
	}

	public GuiSession getSession() {
		return session;
	}

	public GuiType getType() {
		return type;
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}

	public void setInventory(Inventory inventory) {
		this.inventory = inventory;
	}
}
