/*
 * Keeps pending region invites in memory, indexed first by the receiving player's UUID and then by
 * lowercased region ID. sendInvite builds an invite with an expiry read from config, stores it and
 * messages both players. getInvite and getInvitesForPlayer drop expired entries when they are
 * read, and nothing else clears them. removeInvite deletes an invite after it is used.
 */
package org.TelsaTro.invite;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.TelsaTro.RegionGUI;
import org.bukkit.entity.Player;

public class InviteManager {

    private final RegionGUI plugin;
    /**
     * Each receiver holds at most one invite per region name, so sending a second invite for the
     * same region replaces the first one. Both levels are concurrent maps.
     */
    private final Map<UUID, Map<String, Invite>> pendingInvites = new ConcurrentHashMap<>();

    public InviteManager(RegionGUI plugin) {
        this.plugin = plugin;
    }

    public static class Invite {
        private final String regionId;
        private final String worldName;
        private final UUID sender;
        private final UUID receiver;
        private final String role;
        private final long expiresAt;

        public Invite(String regionId, String worldName, UUID sender, UUID receiver, String role, long expiresAt) {
            this.regionId = regionId;
            this.worldName = worldName;
            this.sender = sender;
            this.receiver = receiver;
            this.role = role;
            this.expiresAt = expiresAt;
        }

        public String getRegionId() { return regionId; }
        public String getWorldName() { return worldName; }
        public UUID getSender() { return sender; }
        public UUID getReceiver() { return receiver; }
        public String getRole() { return role; }
        /**
         * The comparison is strict, so an invite is still valid at the exact millisecond of
         * expiresAt.
         */
        public boolean isExpired() { return System.currentTimeMillis() > expiresAt; }
    }

    public void sendInvite(Player sender, Player receiver, String regionId, String worldName, String role) {
        // When the config key is absent, 24 hours is used, which is 24 * 60 * 60 * 1000 =
        // 86,400,000 ms after now.
        long expirationHours = plugin.getConfigManager().getConfig().getLong("invite-expiration-hours", 24);
        long expiresAt = System.currentTimeMillis() + (expirationHours * 60 * 60 * 1000);

        Invite invite = new Invite(
            regionId,
            worldName,
            sender.getUniqueId(),
            receiver.getUniqueId(),
            role,
            expiresAt
        );

        // The key is lowercased so that "Spawn" and "spawn" match the same entry. Lookups and
        // removals lowercase it too.
        pendingInvites.computeIfAbsent(receiver.getUniqueId(), k -> new ConcurrentHashMap<>())
                      .put(regionId.toLowerCase(), invite);

        // Notify receiver
        Map<String, String> placeholders = new HashMap<>();
        placeholders.put("%owner%", sender.getName());
        placeholders.put("%region%", regionId);
        placeholders.put("%role%", role);
        // Messages refer to the region ID as it was given, not lowercased, while the map key is
        // lowercased.
        receiver.sendMessage(plugin.getConfigManager().getMessageWithPrefix("invite-received", placeholders));

        // Notify sender
        Map<String, String> senderPlaceholders = new HashMap<>();
        senderPlaceholders.put("%player%", receiver.getName());
        senderPlaceholders.put("%region%", regionId);
        sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("invite-sent", senderPlaceholders));
    }

    /**
     * The result is null if the receiver has no invites, if no invite exists for the region, or if
     * it has expired. An expired invite is also removed here.
     */
    public Invite getInvite(UUID receiver, String regionId) {
        Map<String, Invite> invites = pendingInvites.get(receiver);
        if (invites == null) return null;

        Invite invite = invites.get(regionId.toLowerCase());
        if (invite != null && invite.isExpired()) {
            invites.remove(regionId.toLowerCase());
            return null;
        }
        return invite;
    }

    /**
     * Expired entries are removed first. The result is the map's live values view, not a copy, so
     * later sends and removals show through it.
     */
    public Collection<Invite> getInvitesForPlayer(UUID receiver) {
        Map<String, Invite> invites = pendingInvites.get(receiver);
        if (invites == null) return Collections.emptyList();

        // Clean expired
        invites.entrySet().removeIf(entry -> entry.getValue().isExpired());
        return invites.values();
    }

    /**
     * Nothing happens if the receiver or the region has no entry.
     */
    public void removeInvite(UUID receiver, String regionId) {
        Map<String, Invite> invites = pendingInvites.get(receiver);
        if (invites != null) {
            invites.remove(regionId.toLowerCase());
        }
    }
}
