// Stand-in for the Spigot 1.20 API (see README): only the members RegionGUI and the stand-in server call.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, ARROW, BARRIER, BOOK, CAULDRON, COMPASS, EMERALD, GOLD_BLOCK, GOLD_INGOT, GRASS_BLOCK,
    GRAY_STAINED_GLASS_PANE, GREEN_TERRACOTTA, HOPPER, LIME_DYE, OAK_SIGN, PAPER, PLAYER_HEAD, RED_DYE,
    RED_TERRACOTTA, REDSTONE_TORCH, TNT;

    /** Matches "oak sign", "minecraft:oak_sign" or "OAK_SIGN"; null when no material has that name. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("[ -]", "_");
        for (Material material : values()) {
            if (material.name().equals(key)) {
                return material;
            }
        }
        return null;
    }
}
