// Stand-in for the WorldGuard 7 API (see README): only the members RegionGUI calls.
package com.sk89q.worldguard.domains;

import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

/**
 * Counts only UUIDs and names; WorldGuard's DefaultDomain also counts groups, which this stub does
 * not have.
 */
public class DefaultDomain {
    private final Set<UUID> uniqueIds = new LinkedHashSet<>();
    /**
     * Nothing in this stub adds names, so this set stays empty; WorldGuard fills it through
     * addPlayer(String).
     */
    private final Set<String> players = new LinkedHashSet<>();

    public boolean contains(UUID uniqueId) {
        return uniqueIds.contains(uniqueId);
    }

    public void addPlayer(UUID uniqueId) {
        if (uniqueId != null) {
            uniqueIds.add(uniqueId);
        }
    }

    public void removePlayer(UUID uniqueId) {
        uniqueIds.remove(uniqueId);
    }

    public int size() {
        return uniqueIds.size() + players.size();
    }

    public Set<UUID> getUniqueIds() {
        return Collections.unmodifiableSet(uniqueIds);
    }

    public Set<String> getPlayers() {
        return Collections.unmodifiableSet(players);
    }

    public String toPlayersString() {
        return Stream.concat(players.stream(), uniqueIds.stream().map(DefaultDomain::describe))
                .sorted().collect(Collectors.joining(", "));
    }

    private static String describe(UUID uuid) {
        OfflinePlayer p = Bukkit.getOfflinePlayer(uuid);
        String name = p == null ? null : p.getName();
        return name != null ? name : "uuid:" + uuid;
    }
}
