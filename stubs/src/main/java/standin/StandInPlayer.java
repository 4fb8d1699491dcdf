// Stand-in server (see README): an online player; what its client would show is printed by the server.
package standin;

import java.util.UUID;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class StandInPlayer implements Player {
    private final StandInServer server;
    private final String name;
    private final UUID uuid;
    private InventoryView openView;

    public StandInPlayer(StandInServer server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = StandInServer.offlineUuid(name);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return uuid;
    }

    @Override
    public boolean isOp() {
        return server.isOp(uuid);
    }

    @Override
    public boolean hasPermission(String permission) {
        return server.hasPermission(this, permission);
    }

    @Override
    public void sendMessage(String message) {
        server.show(name, message);
    }

    public InventoryView getOpenView() {
        return openView;
    }

    /** Prints the title and every slot but empty ones and blank-named fillers. */
    @Override
    public InventoryView openInventory(Inventory inventory) {
        String title = inventory instanceof StandInInventory chest ? chest.getTitle() : "";
        server.show(name, "opens \"" + title + "\" (" + inventory.getSize() + " slots)");
        for (int slot = 0; slot < inventory.getSize(); slot++) {
            ItemStack item = inventory.getItem(slot);
            ItemMeta meta = item == null ? null : item.getItemMeta();
            String itemName = meta == null ? null : meta.getDisplayName();
            if (item == null || itemName != null && ChatColor.stripColor(itemName).isBlank()) {
                continue;
            }
            StringBuilder line = new StringBuilder("  " + slot + " " + item.getType() + " \"" + (itemName == null ? "" : itemName) + "\"");
            if (meta != null && meta.getLore() != null) {
                meta.getLore().forEach(lore -> line.append(" | ").append(lore));
            }
            server.show(null, line.toString());
        }
        HumanEntity viewer = this;
        openView = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return inventory;
            }

            @Override
            public HumanEntity getPlayer() {
                return viewer;
            }
        };
        return openView;
    }

    @Override
    public void closeInventory() {
        // No InventoryCloseEvent is called here, unlike Bukkit.
        if (openView != null) {
            openView = null;
            server.show(name, "closes the inventory");
        }
    }

    /**
     * Always the first loaded world at 0, 64, 0, not where the player stands.
     */
    @Override
    public Location getLocation() {
        return new Location(server.getWorlds().get(0), 0, 64, 0);
    }

    /**
     * The location, volume and pitch are ignored; only the sound's name is printed.
     */
    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        server.show(name, "hears " + sound);
    }

    /** A component prints as its text, then the click action's first word and value, e.g. {copy: 0 64 0}. */
    @Override
    public Spigot spigot() {
        return new Spigot() {
            @Override
            public void sendMessage(BaseComponent component) {
                ClickEvent click = component.getClickEvent();
                server.show(name, component.toPlainText() + (click == null ? ""
                        : " {" + click.getAction().name().split("_")[0].toLowerCase() + ": " + click.getValue() + "}"));
            }
        };
    }
}
