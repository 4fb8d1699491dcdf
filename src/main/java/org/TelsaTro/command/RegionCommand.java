/*
 * Handles the regiongui command. With no arguments it opens the region browser for a player;
 * otherwise it dispatches on the first argument to subcommands that list, inspect, transfer,
 * delete, set flags, manage members and answer invites, and it tab-completes that first argument.
 * Most branches check permissions and argument counts, find a region by id across the server's
 * worlds through the WorldGuard wrapper, then update WorldGuard and the role store together so
 * both hold the same owners and members. Invites are read from the invite manager and removed from
 * it. Most replies come from config messages, with placeholders such as %region% and %player%
 * replaced in the returned text.
 */
package org.TelsaTro.command;

import com.sk89q.worldguard.protection.flags.BooleanFlag;
import com.sk89q.worldguard.protection.flags.DoubleFlag;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.IntegerFlag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.flags.StringFlag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.TelsaTro.RegionGUI;
import org.TelsaTro.config.ConfigManager;
import org.TelsaTro.invite.InviteManager;
import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * Keeps no state of its own beyond the plugin reference. Each call reaches the managers through
 * the plugin's getters.
 */
public class RegionCommand implements CommandExecutor, TabCompleter {

    private final RegionGUI plugin;

    public RegionCommand(RegionGUI plugin) {
        this.plugin = plugin;
    }

    /**
     * Every path returns true, so Bukkit never prints the command's usage text itself. Each branch
     * sends its own usage or error message and stops at the first failed check.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // A bare command needs a Player, because the browser is an inventory GUI opened for a
        // player. The console gets a hard-coded colored line instead of a config message.
        if (args.length == 0) {
            // Open the GUI
            if (!(sender instanceof Player)) {
                sender.sendMessage(ConfigManager.colorize("&cOnly players can open the GUI!"));
                return true;
            }
            Player player = (Player) sender;
            if (!player.hasPermission("regiongui.use")) {
                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                return true;
            }

            plugin.getGuiManager().openBrowser(player);
            return true;
        }

        // Only the subcommand name is lower-cased, so "RELOAD" and "reload" match the same case.
        // Region ids and player names in later arguments are passed on as typed.
        String sub = args[0].toLowerCase();

        switch (sub) {
            case "reload":
                if (!sender.hasPermission("regiongui.admin")) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }
                // Reloads the config first and then the stored roles, and reports completion only
                // after both have run.
                plugin.getConfigManager().reload();
                plugin.getRolePersistenceManager().reload();
                sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("reload-complete"));
                return true;

            case "list":
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ConfigManager.colorize("&cOnly players can run this command!"));
                    return true;
                }
                Player playerList = (Player) sender;
                if (!playerList.hasPermission("regiongui.use")) {
                    playerList.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }
                // The wrapper decides which regions count as the player's. An empty result gets a
                // hard-coded line rather than a config message.
                List<ProtectedRegion> regions = plugin.getWorldGuardWrapper().getRegionsForPlayer(playerList);
                if (regions.isEmpty()) {
                    // The prefix is joined to the text before colorize runs, so color codes in the
                    // configured prefix are translated too.
                    sender.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&cYou do not own or belong to any regions."));
                    return true;
                }
                // Joins region ids with ", ". For example, regions "spawn" and "farm" give "Your
                // regions: spawn, farm" in the order the wrapper returned them.
                sender.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&aYour regions: &e" + regions.stream()
                        .map(ProtectedRegion::getId)
                        .collect(Collectors.joining(", "))));
                return true;

            case "info":
                // Needs no Player and checks no permission, so the console can also print a region
                // summary.
                if (args.length < 2) {
                    sender.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&cUsage: /rg info <region>"));
                    return true;
                }
                String regName = args[1];
                ProtectedRegion reg = findRegion(regName);
                if (reg == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-not-found").replace("%region%", regName));
                    return true;
                }
                sender.sendMessage(ConfigManager.colorize("&8&m========================================"));
                sender.sendMessage(ConfigManager.colorize("&b&lRegion Info: &e" + reg.getId()));
                sender.sendMessage(ConfigManager.colorize("&7Volume: &f" + reg.volume() + " blocks"));
                sender.sendMessage(ConfigManager.colorize("&7Owners: &f" + reg.getOwners().toPlayersString()));
                sender.sendMessage(ConfigManager.colorize("&7Members: &f" + reg.getMembers().toPlayersString()));
                // Shows only the number of flags set on the region, not their values.
                sender.sendMessage(ConfigManager.colorize("&7Flags count: &f" + reg.getFlags().size()));
                sender.sendMessage(ConfigManager.colorize("&8&m========================================"));
                return true;

            case "give":
                // Either transfer or admin permission lets a sender past this point. Without
                // admin, the ownership check at 214 must also pass.
                if (!sender.hasPermission("regiongui.transfer") && !sender.hasPermission("regiongui.admin")) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("command-usage-give"));
                    return true;
                }
                String targetPlayerName = args[1];
                String regionIdGive = args[2];
                // Only online players are resolved here, so the new owner has to be on the server.
                Player targetPlayer = Bukkit.getPlayer(targetPlayerName);
                if (targetPlayer == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("player-not-found").replace("%player%", targetPlayerName));
                    return true;
                }

                ProtectedRegion regionGive = findRegion(regionIdGive);
                if (regionGive == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-not-found").replace("%region%", regionIdGive));
                    return true;
                }
                // isRegionOwner is false for any non-Player sender, so a console sender gets
                // through only with the admin permission.
                if (!sender.hasPermission("regiongui.admin") && !isRegionOwner(sender, regionGive)) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }

                // Transfer ownership: every current owner gives the region up, with its stored role,
                // also when an admin or the console gives it.
                for (UUID oldOwner : new ArrayList<>(regionGive.getOwners().getUniqueIds())) {
                    plugin.getWorldGuardWrapper().removeOwner(regionGive, oldOwner);
                    plugin.getRolePersistenceManager().removePlayer(regionIdGive, oldOwner);
                }
                // The new owner is added after the old ones are removed. If the target already
                // owned the region, they end up as the only owner, with role "owner" set again.
                plugin.getWorldGuardWrapper().addOwner(regionGive, targetPlayer.getUniqueId());
                plugin.getRolePersistenceManager().setRole(regionIdGive, targetPlayer.getUniqueId(), "owner");

                sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("ownership-transferred")
                        .replace("%region%", regionIdGive).replace("%player%", targetPlayer.getName()));
                return true;

            case "delete":
                if (!sender.hasPermission("regiongui.delete") && !sender.hasPermission("regiongui.admin")) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }
                if (args.length < 2) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("command-usage-delete"));
                    return true;
                }
                String regionIdDel = args[1];
                // Unlike findRegion, this loop also keeps the world, because removal goes through
                // that world's region manager.
                World worldDel = null;
                ProtectedRegion regionDel = null;
                for (World w : Bukkit.getWorlds()) {
                    regionDel = plugin.getWorldGuardWrapper().getRegion(w, regionIdDel);
                    if (regionDel != null) {
                        worldDel = w;
                        break;
                    }
                }

                if (regionDel == null || worldDel == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-not-found").replace("%region%", regionIdDel));
                    return true;
                }
                if (!sender.hasPermission("regiongui.admin") && !isRegionOwner(sender, regionDel)) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }

                // The region is removed from WorldGuard first, then its stored roles are cleared,
                // so no role entries stay behind for a deleted id.
                plugin.getWorldGuardWrapper().getRegionManager(worldDel).removeRegion(regionIdDel);
                plugin.getRolePersistenceManager().clearRegion(regionIdDel);
                sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-deleted").replace("%region%", regionIdDel));
                return true;

            case "setflag":
                if (!sender.hasPermission("regiongui.admin")) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }
                if (args.length < 4) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("command-usage-setflag"));
                    return true;
                }
                String regionIdFlag = args[1];
                String flagName = args[2];
                String flagValue = args[3];

                // findRegion returns the match from the first world that has the id, so an id used
                // in several worlds always resolves to that one region.
                ProtectedRegion regionFlag = findRegion(regionIdFlag);
                if (regionFlag == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-not-found").replace("%region%", regionIdFlag));
                    return true;
                }

                // The flag is looked up by name through the wrapper. A null result means the name
                // is unknown and stops here before any parsing.
                Flag<?> flag = plugin.getWorldGuardWrapper().getFlagByName(flagName);
                if (flag == null) {
                    sender.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&cInvalid flag name."));
                    return true;
                }

                // The try covers both parsing and setting. For example, "setflag spawn pvp maybe"
                // throws from StateFlag.State.valueOf, and the sender sees "Error setting flag:"
                // followed by the exception message. On success the reply echoes the raw text, so
                // "none" is shown as "none" even though the flag was set to null.
                try {
                    Object val = parseFlagValue(flag, flagValue);
                    plugin.getWorldGuardWrapper().setFlagValue(regionFlag, flag, val);
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("flag-updated")
                            .replace("%flag%", flag.getName())
                            .replace("%value%", flagValue));
                } catch (Exception e) {
                    sender.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&cError setting flag: " + e.getMessage()));
                }
                return true;

            case "setmember":
                if (!sender.hasPermission("regiongui.admin")) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }
                if (args.length < 4) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("command-usage-setmember"));
                    return true;
                }
                String regionIdMem = args[1];
                String pName = args[2];
                // The role is lower-cased before any comparison or storage, so "Owner" also takes
                // the owner branch and "Builder" is stored as "builder".
                String role = args[3].toLowerCase();

                ProtectedRegion regionMem = findRegion(regionIdMem);
                if (regionMem == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-not-found").replace("%region%", regionIdMem));
                    return true;
                }
                // Lookup by name yields an OfflinePlayer even for players who are not online, so
                // an admin can add someone who is away.
                OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(pName);
                if (offlinePlayer.getUniqueId() == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("player-not-found").replace("%player%", pName));
                    return true;
                }

                // Only the exact role "owner" makes the player a WorldGuard owner. Any other text
                // adds them as a member and stores that text as their role, unchecked.
                if (role.equals("owner")) {
                    plugin.getWorldGuardWrapper().addOwner(regionMem, offlinePlayer.getUniqueId());
                    plugin.getRolePersistenceManager().setRole(regionIdMem, offlinePlayer.getUniqueId(), "owner");
                } else {
                    plugin.getWorldGuardWrapper().addMember(regionMem, offlinePlayer.getUniqueId());
                    plugin.getRolePersistenceManager().setRole(regionIdMem, offlinePlayer.getUniqueId(), role);
                }
                sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("member-added")
                        .replace("%player%", pName).replace("%role%", role).replace("%region%", regionIdMem));
                return true;

            case "removemember":
                if (!sender.hasPermission("regiongui.admin")) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                    return true;
                }
                if (args.length < 3) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("command-usage-removemember"));
                    return true;
                }
                String regionIdRem = args[1];
                String pNameRem = args[2];

                ProtectedRegion regionRem = findRegion(regionIdRem);
                if (regionRem == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-not-found").replace("%region%", regionIdRem));
                    return true;
                }
                OfflinePlayer offlinePlayerRem = Bukkit.getOfflinePlayer(pNameRem);

                // The name is turned into a UUID and removed from the region's members and from
                // the stored roles. The reply reports the name as typed.
                plugin.getWorldGuardWrapper().removeMember(regionRem, offlinePlayerRem.getUniqueId());
                plugin.getRolePersistenceManager().removePlayer(regionIdRem, offlinePlayerRem.getUniqueId());
                sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("member-removed")
                        .replace("%player%", pNameRem).replace("%region%", regionIdRem));
                return true;


            case "accept":
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ConfigManager.colorize("&cOnly players can run this command!"));
                    return true;
                }
                Player pAccept = (Player) sender;
                if (args.length < 2) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("command-usage-accept"));
                    return true;
                }
                String rAccept = args[1];
                // Invites are keyed by the accepting player's UUID and the region id as typed, so
                // the argument must match the invited id.
                InviteManager.Invite inviteAcc = plugin.getInviteManager().getInvite(pAccept.getUniqueId(), rAccept);
                if (inviteAcc == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-pending-invite").replace("%region%", rAccept));
                    return true;
                }

                // Find region
                World worldAcc = Bukkit.getWorld(inviteAcc.getWorldName());
                if (worldAcc != null) {
                    ProtectedRegion prAcc = plugin.getWorldGuardWrapper().getRegion(worldAcc, inviteAcc.getRegionId());
                    if (prAcc != null) {
                        plugin.getWorldGuardWrapper().addMember(prAcc, pAccept.getUniqueId());
                        // The member joins with the role recorded on the invite, not a fixed role.
                        plugin.getRolePersistenceManager().setRole(inviteAcc.getRegionId(), pAccept.getUniqueId(), inviteAcc.getRole());

                        pAccept.sendMessage(plugin.getConfigManager().getMessageWithPrefix("invite-accepted").replace("%region%", inviteAcc.getRegionId()));
                        // The inviter is told only if they are online right now. Otherwise nothing
                        // is queued for later.
                        Player senderPlayer = Bukkit.getPlayer(inviteAcc.getSender());
                        if (senderPlayer != null) {
                            senderPlayer.sendMessage(plugin.getConfigManager().getMessageWithPrefix("invite-accepted-owner-notify")
                                    .replace("%player%", pAccept.getName())
                                    .replace("%region%", inviteAcc.getRegionId()));
                        }
                    }
                }

                // The invite is removed on every path past the null check, including when the
                // world or region could not be found.
                plugin.getInviteManager().removeInvite(pAccept.getUniqueId(), rAccept);
                return true;

            case "deny":
                if (!(sender instanceof Player)) {
                    sender.sendMessage(ConfigManager.colorize("&cOnly players can run this command!"));
                    return true;
                }
                Player pDeny = (Player) sender;
                if (args.length < 2) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("command-usage-deny"));
                    return true;
                }
                String rDeny = args[1];
                InviteManager.Invite inviteDeny = plugin.getInviteManager().getInvite(pDeny.getUniqueId(), rDeny);
                if (inviteDeny == null) {
                    sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-pending-invite").replace("%region%", rDeny));
                    return true;
                }
                // Denying only drops the invite and tells the invited player. The inviter gets no
                // message.
                pDeny.sendMessage(plugin.getConfigManager().getMessageWithPrefix("invite-declined").replace("%region%", inviteDeny.getRegionId()));
                plugin.getInviteManager().removeInvite(pDeny.getUniqueId(), rDeny);
                return true;

            default:
                sender.sendMessage(plugin.getConfigManager().getMessageWithPrefix("command-usage"));
                return true;
        }
    }

    /**
     * Ownership is tested by UUID against WorldGuard's owner set, and membership alone does not
     * count. A non-Player sender is never an owner.
     */
    private boolean isRegionOwner(CommandSender sender, ProtectedRegion region) {
        return sender instanceof Player && region.getOwners().contains(((Player) sender).getUniqueId());
    }

    /**
     * Worlds are searched in the order Bukkit.getWorlds returns them, and the first hit wins. Null
     * means no world has the id.
     */
    private ProtectedRegion findRegion(String id) {
        for (World w : Bukkit.getWorlds()) {
            ProtectedRegion r = plugin.getWorldGuardWrapper().getRegion(w, id);
            if (r != null) return r;
        }
        return null;
    }

    /**
     * "none" or "null", in any case, becomes null. Integer and Double flags use the standard
     * parsers and throw NumberFormatException on bad text, e.g. "1.5" for an integer flag.
     * Boolean.parseBoolean gives true only for "true", ignoring case, so "yes" becomes false.
     * State flags take allow or deny, in any case.
     */
    private Object parseFlagValue(Flag<?> flag, String value) {
        if (value.equalsIgnoreCase("none") || value.equalsIgnoreCase("null")) {
            return null;
        }
        // Each branch returns a value of the type the flag expects: boxed Integer, Double or
        // Boolean, the raw String, or a State constant.
        if (flag instanceof IntegerFlag) {
            return Integer.parseInt(value);
        } else if (flag instanceof DoubleFlag) {
            return Double.parseDouble(value);
        } else if (flag instanceof BooleanFlag) {
            return Boolean.parseBoolean(value);
        } else if (flag instanceof StringFlag) {
            return value;
        } else if (flag instanceof StateFlag) {
            // The text is upper-cased so that "allow" becomes ALLOW. Any other word makes valueOf
            // throw IllegalArgumentException, which the setflag branch catches and reports.
            return StateFlag.State.valueOf(value.toUpperCase());
        }
        // Other flag types receive the raw string
        return value;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Only the first argument is completed, matched as a lower-cased prefix. For example, "se"
        // gives setflag and setmember, and "RE" gives reload and removemember.
        if (args.length == 1) {
            List<String> subs = new ArrayList<>(Arrays.asList("list", "info", "reload", "give", "delete", "setflag", "setmember", "removemember", "accept", "deny"));
            return subs.stream()
                    .filter(s -> s.startsWith(args[0].toLowerCase()))
                    .collect(Collectors.toList());
        }
        // An empty list, unlike null, tells Bukkit to offer no suggestions, so region ids and
        // player names are never completed.
        return Collections.emptyList();
    }
}
