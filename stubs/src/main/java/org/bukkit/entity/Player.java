// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit.entity;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;

public interface Player extends HumanEntity, OfflinePlayer {
    boolean isOp();

    Location getLocation();

    void playSound(Location location, Sound sound, float volume, float pitch);

    Spigot spigot();

    /** Chat components, which the plain sendMessage cannot carry. */
    class Spigot {
        public void sendMessage(BaseComponent component) {
            // Throws here, where Spigot sends the component.
            throw new UnsupportedOperationException("Not supported yet.");
        }
    }
}
