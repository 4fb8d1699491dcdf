/*
 * Wraps WorldGuard's region container and flag registry behind Bukkit types. It looks up region
 * managers per world, finds regions a player may see across every loaded world, edits owner and
 * member sets, and resolves, sets and reads flags. Per-world lookups return null or an empty map
 * when a world has no region manager. Region edits change the region object directly.
 */
package org.TelsaTro.worldguard;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;
import com.sk89q.worldguard.protection.regions.RegionContainer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

public class WorldGuardWrapper {

    private final WorldGuard wg;

    public WorldGuardWrapper() {
        this.wg = WorldGuard.getInstance();
    }

    /**
     * This can be null for a world with no region manager, and callers here check for it.
     */
    public RegionManager getRegionManager(World world) {
        RegionContainer container = wg.getPlatform().getRegionContainer();
        return container.get(BukkitAdapter.adapt(world));
    }

    public ProtectedRegion getRegion(World world, String regionId) {
        RegionManager manager = getRegionManager(world);
        if (manager == null) return null;
        return manager.getRegion(regionId);
    }

    public Map<String, ProtectedRegion> getAllRegions(World world) {
        RegionManager manager = getRegionManager(world);
        if (manager == null) return Collections.emptyMap();
        return manager.getRegions();
    }

    /**
     * Operators and holders of either admin permission get every region in every world. Other
     * players get only regions where they are listed directly as owner or member. The search goes
     * through each world in Bukkit.getWorlds() order, and IDs may repeat across worlds.
     */
    public List<ProtectedRegion> getRegionsForPlayer(Player player) {
        List<ProtectedRegion> playerRegions = new ArrayList<>();
        UUID uuid = player.getUniqueId();
        boolean seesAllRegions = player.isOp() || player.hasPermission("regiongui.admin") || player.hasPermission("regiongui.manage.others");

        for (World world : Bukkit.getWorlds()) {
            RegionManager manager = getRegionManager(world);
            if (manager == null) continue;

            for (ProtectedRegion region : manager.getRegions().values()) {
                if (seesAllRegions || region.getOwners().contains(uuid) || region.getMembers().contains(uuid)) {
                    playerRegions.add(region);
                }
            }
        }

        return playerRegions;
    }

    /**
     * This checks the region's own owner set only, by UUID.
     */
    public boolean isOwner(ProtectedRegion region, UUID uuid) {
        return region.getOwners().contains(uuid);
    }

    public boolean isMember(ProtectedRegion region, UUID uuid) {
        return region.getMembers().contains(uuid);
    }

    public void addOwner(ProtectedRegion region, UUID uuid) {
        region.getOwners().addPlayer(uuid);
    }

    public void removeOwner(ProtectedRegion region, UUID uuid) {
        region.getOwners().removePlayer(uuid);
    }

    public void addMember(ProtectedRegion region, UUID uuid) {
        region.getMembers().addPlayer(uuid);
    }

    /**
     * This removes the player from both the member and the owner sets, so the call also strips an
     * owner's ownership.
     */
    public void removeMember(ProtectedRegion region, UUID uuid) {
        region.getMembers().removePlayer(uuid);
        region.getOwners().removePlayer(uuid);
    }

    /**
     * The name is tried exactly first. If that fails, it is lowercased and underscores are turned
     * into hyphens, so "BLOCK_BREAK" becomes "block-break". The result is null if neither form is
     * registered.
     */
    public Flag<?> getFlagByName(String name) {
        FlagRegistry registry = wg.getFlagRegistry();
        Flag<?> flag = registry.get(name);
        if (flag != null) return flag;

        // Try lowercase with hyphens
        flag = registry.get(name.toLowerCase().replace('_', '-'));
        return flag;
    }

    /**
     * A null value clears the flag. Otherwise the value is cast without a check, so a value of the
     * wrong type for the flag is not rejected here.
     */
    @SuppressWarnings("unchecked")
    public <T> void setFlagValue(ProtectedRegion region, Flag<T> flag, Object value) {
        if (value == null) {
            region.setFlag(flag, null);
        } else {
            region.setFlag(flag, (T) value);
        }
    }

    /**
     * This returns only the value set on this region, or null when it is unset.
     */
    public Object getFlagValue(ProtectedRegion region, Flag<?> flag) {
        return region.getFlag(flag);
    }
}
