// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard;

import com.sk89q.worldguard.internal.platform.WorldGuardPlatform;
import com.sk89q.worldguard.protection.flags.*;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.regions.RegionContainer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

public final class WorldGuard {
    private static final WorldGuard INSTANCE = new WorldGuard();
    private final Map<String, Flag<?>> flags = new HashMap<>();
    /**
     * This registry holds only the flags added in the constructor and has no way to register more,
     * unlike WorldGuard, whose registry has further built-in flags and accepts flags registered by
     * other plug-ins. Any other name gives null.
     */
    private final FlagRegistry registry = name -> name == null ? null : flags.get(name.toLowerCase(Locale.ROOT));
    private final RegionContainer container = new RegionContainer() { };
    /**
     * The platform is fixed here and offers only the one shared region container, whereas
     * WorldGuard's getPlatform returns the platform its Bukkit plug-in installs when it loads.
     */
    private final WorldGuardPlatform platform = () -> container;

    private WorldGuard() {
        // Name lists of WorldGuard 7's own flags, by type; the state flags' defaults follow WorldGuard.
        add("build interact block-break block-place use chest-access pvp damage-animals lighter tnt"
                + " vehicle-place vehicle-destroy invincible sleep", n -> new StateFlag(n, false));
        add("item-pickup item-drop exp-drops fall-damage mob-spawning mob-damage creeper-explosion"
                + " ghast-fireball other-explosion fire-spread lava-fire enderman-grief wither-damage lightning"
                + " water-flow lava-flow snow-fall snow-melt ice-form ice-melt leaf-decay grass-growth vine-growth"
                + " crop-growth entry exit enderpearl chorus-fruit-teleport", n -> new StateFlag(n, true));
        add("heal-amount heal-delay feed-amount feed-delay", IntegerFlag::new);
        add("heal-min-health heal-max-health", DoubleFlag::new);
        add("notify-enter notify-leave exit-override", BooleanFlag::new);
        add("greeting farewell deny-message entry-deny-message", StringFlag::new);
    }

    private void add(String names, Function<String, Flag<?>> type) {
        for (String n : names.split(" ")) {
            flags.put(n, type.apply(n));
        }
    }

    public static WorldGuard getInstance() { return INSTANCE; }

    public WorldGuardPlatform getPlatform() { return platform; }

    public FlagRegistry getFlagRegistry() { return registry; }
}
