/*
 * Handles clicks inside every inventory whose holder is a RegionGuiHolder, cancels them, and
 * routes each one by menu type to a handler for the browser, management, flags, members or one of
 * the two confirm menus. Handlers change state in the player's GuiSession (pages, search text,
 * sort order, flag category, active region and world) and then reopen a menu through GuiManager,
 * so each change shows up as a freshly built inventory. Text input goes through
 * ChatInputHandler.requestInput, whose callback runs only when the player's next chat message
 * arrives and is not "cancel". Ownership transfer spans three steps: a chat prompt stores the
 * chosen name in pendingTransferTargets, the confirm menu opens, and its confirm or cancel slot
 * takes that name back out.
 */
package org.TelsaTro.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.TextComponent;

import org.TelsaTro.RegionGUI;
import org.TelsaTro.config.ConfigManager;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class GuiListener implements Listener {

    private final RegionGUI plugin;
    /**
     * Player UUID to the transfer target name chosen in chat. It is written when the name is
     * entered and, within this class, removed only by slot 11 or 15 of the confirm-transfer menu.
     */
    private final Map<UUID, String> pendingTransferTargets = new HashMap<>();

    public GuiListener(RegionGUI plugin) {
        this.plugin = plugin;
    }

    /**
     * The holder check comes before the cancel so other inventories are left alone. The cancel
     * comes before the empty-slot return so that even clicks on empty GUI slots cannot move items.
     */
    @EventHandler
    public void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getWhoClicked() instanceof Player)) return;
        if (!(event.getInventory().getHolder() instanceof RegionGuiHolder)) return;

        // Cancel every click inside the GUI
        event.setCancelled(true);
        Player player = (Player) event.getWhoClicked();
        RegionGuiHolder holder = (RegionGuiHolder) event.getInventory().getHolder();
        GuiSession session = holder.getSession();
        // Raw slots number the top inventory from 0, which is the numbering the slot constants and
        // config values below use.
        int slot = event.getRawSlot();
        ItemStack clickedItem = event.getCurrentItem();

        // Empty slots stop here, so they get no sound and no handler.
        if (clickedItem == null || clickedItem.getType() == Material.AIR) return;

        // Plays before dispatch, so every click on an item makes the sound, even where the handler
        // then does nothing.
        playSound(player, "ui_click");

        // Dispatch based on menu type
        switch (holder.getType()) {
            case BROWSER:
                handleBrowserClick(player, session, slot, clickedItem, event.getClick());
                break;
            case MANAGEMENT:
                handleManagementClick(player, session, slot, clickedItem, event.getClick());
                break;
            case FLAGS:
                handleFlagsClick(player, session, slot, clickedItem, event.getClick());
                break;
            case MEMBERS:
                handleMembersClick(player, session, slot, clickedItem, event.getClick());
                break;
            case CONFIRM_DELETE:
                handleConfirmDeleteClick(player, session, slot);
                break;
            case CONFIRM_TRANSFER:
                handleConfirmTransferClick(player, session, slot);
                break;
        }
    }

    /**
     * Button slots come from the main GUI config, with 21, 22 and 23 as defaults. A gray stained
     * glass pane in a paging slot marks that button as disabled.
     */
    private void handleBrowserClick(Player player, GuiSession session, int slot, ItemStack item, ClickType click) {
        FileConfiguration config = plugin.getConfigManager().getMainGuiConfig();
        int prevSlot = config.getInt("items.previous_page_button.slot", 21);
        int searchSlot = config.getInt("items.search_button.slot", 22);
        int nextSlot = config.getInt("items.next_page_button.slot", 23);

        if (slot == prevSlot) {
            // Both checks must pass. On page 0 a click does nothing even if the button is not a
            // pane, so the page never goes below zero.
            if (session.getRegionPage() > 0 && item.getType() != Material.GRAY_STAINED_GLASS_PANE) {
                session.setRegionPage(session.getRegionPage() - 1);
                plugin.getGuiManager().openBrowser(player);
            }
        } else if (slot == nextSlot) {
            // No upper page bound is checked here. Only the button's material decides whether a
            // next page is taken.
            if (item.getType() != Material.GRAY_STAINED_GLASS_PANE) {
                session.setRegionPage(session.getRegionPage() + 1);
                plugin.getGuiManager().openBrowser(player);
            }
        } else if (slot == searchSlot) {
            // Right click clears the search and reopens on the same page. Left click asks for a
            // query in chat.
            if (click.isRightClick()) {
                session.setRegionSearch("");
                plugin.getGuiManager().openBrowser(player);
            } else {
                // The reply is used only if it is not "cancel" in any letter case after trimming.
                // The page is reset to 0 so the filtered list is shown from its first page.
                plugin.getChatInputHandler().requestInput(player, "&eEnter region search query (or type 'cancel' to abort):", query -> {
                    session.setRegionSearch(query);
                    session.setRegionPage(0);
                    plugin.getGuiManager().openBrowser(player);
                });
            }
        } else {
            // Region selection (grass blocks contain region names)
            if (item.getType() == Material.GRASS_BLOCK) {
                // The display name carries the region id with color codes, so stripping them gives
                // the bare id, for example a green "spawn" becomes "spawn".
                String regionName = item.getItemMeta().getDisplayName();
                // Strip colors and get raw region name
                regionName = stripColor(regionName);

                // Find region across all worlds
                org.bukkit.World targetWorld = null;
                com.sk89q.worldguard.protection.regions.ProtectedRegion region = null;
                for (org.bukkit.World w : Bukkit.getWorlds()) {
                    // Several worlds can hold the same id, so only the world named in the item's
                    // lore is searched.
                    if (!item.getItemMeta().getLore().contains(ConfigManager.colorize("&7World: &f" + w.getName()))) continue;
                    // Looked up through the wrapper only in a world whose name appears in the lore
                    // line. The loop stops at the first world that has the id.
                    region = plugin.getWorldGuardWrapper().getRegion(w, regionName);
                    if (region != null) {
                        targetWorld = w;
                        break;
                    }
                }

                // If no world matched the lore or the region no longer exists, the click does
                // nothing and the browser stays open.
                if (region != null && targetWorld != null) {
                    session.setActiveRegion(region, targetWorld);
                    plugin.getGuiManager().openManagement(player);
                }
            }
        }
    }

    /**
     * The management menu uses fixed slots: 18 back, 4 coordinates, 10 flags, 12 members, 14
     * transfer, 16 delete. Any other slot is ignored. The active region must already be set, which
     * the browser does before opening this menu.
     */
    private void handleManagementClick(Player player, GuiSession session, int slot, ItemStack item, ClickType click) {
        if (slot == 18) { // Back button
            plugin.getGuiManager().openBrowser(player);
        } else if (slot == 4) { // Coordinates
            com.sk89q.worldedit.math.BlockVector3 min = session.getActiveRegion().getMinimumPoint();
            com.sk89q.worldedit.math.BlockVector3 max = session.getActiveRegion().getMaximumPoint();
            // Holds "x y z" of the corner the player asked for and is reused as the clipboard
            // text. For example, a minimum point of (-10, 60, 5) gives "-10 60 5".
            String coords;
            if (click.isRightClick()) {
                coords = max.getX() + " " + max.getY() + " " + max.getZ();
                player.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&aMax Coordinates: &e" + coords));
            } else {
                coords = min.getX() + " " + min.getY() + " " + min.getZ();
                player.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&aMin Coordinates: &e" + coords));
            }

            // Send clickable copy suggestion
            TextComponent tc = new TextComponent(ConfigManager.colorize("&e[Click here to copy coordinates]"));
            // On click the client copies coords to its clipboard.
            tc.setClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, coords));
            player.spigot().sendMessage(tc);
        } else if (slot == 10) { // Flags
            // The page is reset so the flags menu always opens at its first page from here.
            session.setFlagPage(0);
            plugin.getGuiManager().openFlags(player);
        } else if (slot == 12) { // Members
            session.setMemberPage(0);
            plugin.getGuiManager().openMembers(player);
        } else if (slot == 14) { // Transfer Ownership
            // The player is refused only if they have neither the permission node nor ownership of
            // the region. Either one alone is enough.
            if (!player.hasPermission("regiongui.transfer") && !plugin.getWorldGuardWrapper().isOwner(session.getActiveRegion(), player.getUniqueId())) {
                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                return;
            }
            // The name is resolved with Bukkit.getPlayer when the reply arrives, so the target
            // must be online then. The server's spelling, target.getName(), is stored rather than
            // the typed text.
            plugin.getChatInputHandler().requestInput(player, "&eEnter username of new Owner (or type 'cancel'):", targetName -> {
                Player target = Bukkit.getPlayer(targetName);
                if (target == null) {
                    player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("player-not-found").replace("%player%", targetName));
                    return;
                }
                pendingTransferTargets.put(player.getUniqueId(), target.getName());
                plugin.getGuiManager().openConfirmTransfer(player, target.getName());
            });
        } else if (slot == 16) { // Delete Region
            // Same either-or rule as transfer: the permission node or ownership is enough to reach
            // the delete confirmation.
            if (!player.hasPermission("regiongui.delete") && !plugin.getWorldGuardWrapper().isOwner(session.getActiveRegion(), player.getUniqueId())) {
                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("no-permission"));
                return;
            }
            plugin.getGuiManager().openConfirmDelete(player);
        }
    }

    /**
     * Paging, sort, search and filter slots are read from the flags config, while back is fixed at
     * 46. Each branch returns after acting, so one click triggers at most one action, and what is
     * left in slots 0 to 44 are flag items.
     */
    private void handleFlagsClick(Player player, GuiSession session, int slot, ItemStack item, ClickType click) {
        FileConfiguration config = plugin.getConfigManager().getManageFlagsConfig();
        int prevSlot = config.getInt("items.previous_page_button.slot", 45);
        int sortSlot = config.getInt("items.sort_button.slot", 48);
        int searchSlot = config.getInt("items.search_button.slot", 49);
        int filterSlot = config.getInt("items.filter_button.slot", 50);
        int nextSlot = config.getInt("items.next_page_button.slot", 53);

        // Checked first, so if the config placed another button at 46 the back action would take
        // that slot.
        if (slot == 46) { // Back button
            plugin.getGuiManager().openManagement(player);
            return;
        }

        if (slot == prevSlot) {
            // As in the browser, page 0 or a gray pane makes the previous button do nothing.
            if (session.getFlagPage() > 0 && item.getType() != Material.GRAY_STAINED_GLASS_PANE) {
                session.setFlagPage(session.getFlagPage() - 1);
                plugin.getGuiManager().openFlags(player);
            }
            return;
        }

        if (slot == nextSlot) {
            if (item.getType() != Material.GRAY_STAINED_GLASS_PANE) {
                session.setFlagPage(session.getFlagPage() + 1);
                plugin.getGuiManager().openFlags(player);
            }
            return;
        }

        if (slot == searchSlot) {
            if (click.isRightClick()) {
                session.setFlagSearch("");
                plugin.getGuiManager().openFlags(player);
            } else {
                plugin.getChatInputHandler().requestInput(player, "&eEnter flag search query (or 'cancel'):", query -> {
                    session.setFlagSearch(query);
                    session.setFlagPage(0);
                    plugin.getGuiManager().openFlags(player);
                });
            }
            return;
        }

        if (slot == sortSlot) {
            // Flips the sort direction without resetting the page.
            session.setFlagSortAscending(!session.isFlagSortAscending());
            plugin.getGuiManager().openFlags(player);
            return;
        }

        if (slot == filterSlot) {
            // Each click moves to the next category and wraps around. For example, "gameplay" at
            // index 2 becomes "mob-fire-explosion", and "movement-flags" at index 5 becomes
            // (5+1)%6 = 0, "all". A category not in the list leaves currentIndex at 0, so the next
            // one is "protection".
            String[] categories = {"all", "protection", "gameplay", "mob-fire-explosion", "natural-events", "movement-flags"};
            int currentIndex = 0;
            for (int i = 0; i < categories.length; i++) {
                if (session.getFlagCategory().equalsIgnoreCase(categories[i])) {
                    currentIndex = i;
                    break;
                }
            }
            int nextIndex = (currentIndex + 1) % categories.length;
            session.setFlagCategory(categories[nextIndex]);
            // The page is reset because the new category can have fewer pages than the current
            // page number.
            session.setFlagPage(0);
            plugin.getGuiManager().openFlags(player);
            return;
        }

        // Flags slots range 0 to 44
        if (slot >= 0 && slot < 45) {
            // The item's display name without colors must match a flag name known to the wrapper.
            // Unknown names return with no change.
            String flagName = stripColor(item.getItemMeta().getDisplayName());
            com.sk89q.worldguard.protection.flags.Flag<?> flag = plugin.getWorldGuardWrapper().getFlagByName(flagName);
            if (flag == null) return;

            if (click.isRightClick()) {
                // Reset flag
                plugin.getWorldGuardWrapper().setFlagValue(session.getActiveRegion(), flag, null);
                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("flag-cleared").replace("%flag%", flagName));
                plugin.getGuiManager().openFlags(player);
            } else {
                // If it's a StateFlag, cycle ALLOW -> DENY -> not set -> ALLOW on left click
                if (flag instanceof com.sk89q.worldguard.protection.flags.StateFlag) {
                    // Reads the current state. A flag that is not set reads as null and falls into
                    // the last branch, which sets ALLOW.
                    com.sk89q.worldguard.protection.flags.StateFlag.State val = (com.sk89q.worldguard.protection.flags.StateFlag.State)
                            plugin.getWorldGuardWrapper().getFlagValue(session.getActiveRegion(), flag);

                    com.sk89q.worldguard.protection.flags.StateFlag.State nextVal;
                    if (val == com.sk89q.worldguard.protection.flags.StateFlag.State.ALLOW) {
                        nextVal = com.sk89q.worldguard.protection.flags.StateFlag.State.DENY;
                    } else if (val == com.sk89q.worldguard.protection.flags.StateFlag.State.DENY) {
                        nextVal = null;
                    } else {
                        nextVal = com.sk89q.worldguard.protection.flags.StateFlag.State.ALLOW;
                    }

                    plugin.getWorldGuardWrapper().setFlagValue(session.getActiveRegion(), flag, nextVal);

                    // No sound plays when the flag becomes unset.
                    if (nextVal == com.sk89q.worldguard.protection.flags.StateFlag.State.ALLOW) {
                        playSound(player, "flag_enabled");
                    } else if (nextVal == com.sk89q.worldguard.protection.flags.StateFlag.State.DENY) {
                        playSound(player, "flag_disabled");
                    }

                    // The message shows "Not Set" for null, or else the enum name, such as
                    // "ALLOW".
                    String stateStr = (nextVal == null) ? "Not Set" : nextVal.name();
                    player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("flag-updated").replace("%flag%", flagName).replace("%value%", stateStr));
                    plugin.getGuiManager().openFlags(player);
                } else {
                    // Other flag type: ask for value in chat
                    plugin.getChatInputHandler().requestInput(player, "&eEnter new value for flag &a" + flagName + " &e(or 'cancel'):", valInput -> {
                        try {
                            Object parsedValue = parseFlagValue(flag, valInput);
                            if (parsedValue != null) {
                                plugin.getWorldGuardWrapper().setFlagValue(session.getActiveRegion(), flag, parsedValue);
                                // The message echoes the raw text typed, not the parsed value.
                                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("flag-updated").replace("%flag%", flagName).replace("%value%", valInput));
                            } else {
                                // parseFlagValue gives null only for "none" or "null", which clear the flag
                                plugin.getWorldGuardWrapper().setFlagValue(session.getActiveRegion(), flag, null);
                                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("flag-cleared").replace("%flag%", flagName));
                            }
                        } catch (Exception e) {
                            player.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&cError setting flag: " + e.getMessage()));
                        }
                        plugin.getGuiManager().openFlags(player);
                    });
                }
            }
        }
    }

    /**
     * The members menu uses fixed slots: 45 previous, 46 search, 48 back, 49 invite, 53 next.
     * Player heads are member entries.
     */
    private void handleMembersClick(Player player, GuiSession session, int slot, ItemStack item, ClickType click) {
        if (slot == 48) { // Back
            plugin.getGuiManager().openManagement(player);
            return;
        }
        if (slot == 45) { // Prev
            // Unlike the other menus, only the page number is checked here, not the button
            // material.
            if (session.getMemberPage() > 0) {
                session.setMemberPage(session.getMemberPage() - 1);
                plugin.getGuiManager().openMembers(player);
            }
            return;
        }
        if (slot == 53) { // Next
            if (item.getType() != Material.GRAY_STAINED_GLASS_PANE) {
                session.setMemberPage(session.getMemberPage() + 1);
                plugin.getGuiManager().openMembers(player);
            }
            return;
        }
        if (slot == 46) { // Search
            if (click.isRightClick()) {
                session.setMemberSearch("");
                plugin.getGuiManager().openMembers(player);
            } else {
                plugin.getChatInputHandler().requestInput(player, "&eEnter member search query (or 'cancel'):", query -> {
                    session.setMemberSearch(query);
                    session.setMemberPage(0);
                    plugin.getGuiManager().openMembers(player);
                });
            }
            return;
        }
        if (slot == 49) { // Invite
            plugin.getChatInputHandler().requestInput(player, "&eEnter username of player to invite (or 'cancel'):", inviteeName -> {
                // The invitee must be online when the chat reply arrives.
                Player invitee = Bukkit.getPlayer(inviteeName);
                if (invitee == null) {
                    player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("player-not-found").replace("%player%", inviteeName));
                    return;
                }
                if (session.getActiveRegion().getMembers().contains(invitee.getUniqueId()) || session.getActiveRegion().getOwners().contains(invitee.getUniqueId())) {
                    player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("invite-already-member"));
                    return;
                }
                // Members and owners together count against the limit. For example, with the
                // default of 50, 48 members plus 2 owners gives 50, which is at the limit, so the
                // invite is refused.
                if (session.getActiveRegion().getMembers().size() + session.getActiveRegion().getOwners().size() >= plugin.getConfigManager().getConfig().getInt("max-members-per-region", 50)) {
                    player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("invite-limit-reached"));
                    return;
                }
                String defaultRole = plugin.getConfigManager().getConfig().getString("default-member-role", "member");
                // The region id and world name are passed as strings along with the configured
                // default role. sendInvite takes over from here.
                plugin.getInviteManager().sendInvite(player, invitee, session.getActiveRegion().getId(), session.getActiveWorld().getName(), defaultRole);
            });
            return;
        }

        // Member skull slots
        if (item.getType() == Material.PLAYER_HEAD) {
            String memberName = stripColor(item.getItemMeta().getDisplayName());
            // The UUID is derived from the head's display name with colors stripped, so the name
            // must be a player name.
            OfflinePlayer offlinePlayer = Bukkit.getOfflinePlayer(memberName);
            UUID targetUuid = offlinePlayer.getUniqueId();

            // Middle, creative and drop clicks only show the UUID with a copy action. They never
            // change membership.
            if (click.isCreativeAction() || click == ClickType.MIDDLE || click == ClickType.DROP) {
                // Get UUID logic
                TextComponent tc = new TextComponent(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&aUUID of &e" + memberName + "&a: &f" + targetUuid + " &e[Click to Copy]"));
                tc.setClickEvent(new ClickEvent(ClickEvent.Action.COPY_TO_CLIPBOARD, targetUuid.toString()));
                player.spigot().sendMessage(tc);
                return;
            }

            // Owners cannot be modified here
            if (session.getActiveRegion().getOwners().contains(targetUuid)) {
                player.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&cYou cannot modify the primary owner's role here. Use /rg give to transfer ownership."));
                return;
            }

            // Right click removes the member, left click toggles between member and manager
            if (click.isRightClick()) {
                // Removes the player from the WorldGuard region and from the stored roles
                // together, so the two stay in step.
                plugin.getWorldGuardWrapper().removeMember(session.getActiveRegion(), targetUuid);
                plugin.getRolePersistenceManager().removePlayer(session.getActiveRegion().getId(), targetUuid);
                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("member-removed").replace("%player%", memberName).replace("%region%", session.getActiveRegion().getId()));
                plugin.getGuiManager().openMembers(player);
            } else {
                // Toggle role
                String currentRole = plugin.getRolePersistenceManager().getRole(session.getActiveRegion().getId(), targetUuid);
                if (currentRole == null) currentRole = plugin.getConfigManager().getConfig().getString("default-member-role", "member");

                String nextRole = currentRole.equalsIgnoreCase("member") ? "manager" : "member";
                plugin.getRolePersistenceManager().setRole(session.getActiveRegion().getId(), targetUuid, nextRole);
                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("member-role-updated").replace("%player%", memberName).replace("%role%", nextRole));
                plugin.getGuiManager().openMembers(player);
            }
        }
    }

    /**
     * Slot 11 deletes the region and slot 15 returns to management. Other slots do nothing.
     */
    private void handleConfirmDeleteClick(Player player, GuiSession session, int slot) {
        if (slot == 11) { // Confirm Delete
            String regionId = session.getActiveRegion().getId();
            com.sk89q.worldguard.protection.managers.RegionManager rm = plugin.getWorldGuardWrapper().getRegionManager(session.getActiveWorld());
            if (rm != null) {
                // The region is removed from its world's manager first, then its stored roles are
                // cleared by id. If the manager is null, nothing is removed and the inventory
                // still closes.
                rm.removeRegion(regionId);
                plugin.getRolePersistenceManager().clearRegion(regionId);
                player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-deleted").replace("%region%", regionId));
            }
            player.closeInventory();
        } else if (slot == 15) { // Cancel
            plugin.getGuiManager().openManagement(player);
        }
    }

    private void handleConfirmTransferClick(Player player, GuiSession session, int slot) {
        if (slot == 11) { // Confirm
            // Removing the entry while reading it means a stored target is used at most once.
            String targetName = pendingTransferTargets.remove(player.getUniqueId());
            if (targetName != null) {
                // The target must still be online at confirm time. Otherwise the transfer is
                // skipped silently and the menu closes.
                Player target = Bukkit.getPlayer(targetName);
                if (target != null) {
                    String regionId = session.getActiveRegion().getId();
                    // The region's owners, not the caller, step down to members; the target becomes owner
                    for (UUID oldOwner : new ArrayList<>(session.getActiveRegion().getOwners().getUniqueIds())) {
                        plugin.getWorldGuardWrapper().removeOwner(session.getActiveRegion(), oldOwner);
                        // Add old owner as member
                        plugin.getWorldGuardWrapper().addMember(session.getActiveRegion(), oldOwner);
                        plugin.getRolePersistenceManager().setRole(regionId, oldOwner, "member");
                    }
                    // The target is added after the loop, so if it was already an owner it is
                    // removed, made a member and then added back, ending as an owner.
                    plugin.getWorldGuardWrapper().addOwner(session.getActiveRegion(), target.getUniqueId());

                    // Update stored roles
                    plugin.getRolePersistenceManager().setRole(regionId, target.getUniqueId(), "owner");

                    player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("ownership-transferred").replace("%region%", regionId).replace("%player%", target.getName()));
                }
            }
            player.closeInventory();
        } else if (slot == 15) { // Cancel
            pendingTransferTargets.remove(player.getUniqueId());
            plugin.getGuiManager().openManagement(player);
        }
    }

    /**
     * Reads sounds.<type>.enabled (default false), .sound, .volume (default 0.5) and .pitch
     * (default 1.0). For example, "ui_click" reads sounds.ui_click.enabled. An unknown sound name
     * is logged as a warning instead of thrown.
     */
    private void playSound(Player player, String soundType) {
        FileConfiguration config = plugin.getConfigManager().getConfig();
        String path = "sounds." + soundType;
        boolean enabled = config.getBoolean(path + ".enabled", false);
        if (!enabled) return;

        String soundName = config.getString(path + ".sound", "ENTITY_CHICKEN_EGG");
        float volume = (float) config.getDouble(path + ".volume", 0.5);
        float pitch = (float) config.getDouble(path + ".pitch", 1.0);

        try {
            Sound sound = Sound.valueOf(soundName);
            player.playSound(player.getLocation(), sound, volume, pitch);
        } catch (IllegalArgumentException e) {
            plugin.getLogger().warning("Invalid sound name: " + soundName + " for " + soundType);
        }
    }

    /**
     * Returns null for null input, so callers get no exception from a missing display name here.
     */
    private String stripColor(String s) {
        return s == null ? null : org.bukkit.ChatColor.stripColor(s);
    }

    /**
     * "none" and "null" in any case give null. Number formats throw to the caller's catch.
     * Boolean.parseBoolean gives true only for "true" in any case, so "yes" becomes false. Every
     * other flag type receives the raw string.
     */
    private Object parseFlagValue(com.sk89q.worldguard.protection.flags.Flag<?> flag, String value) {
        if (value.equalsIgnoreCase("none") || value.equalsIgnoreCase("null")) {
            return null;
        }
        if (flag instanceof com.sk89q.worldguard.protection.flags.IntegerFlag) {
            return Integer.parseInt(value);
        }
        if (flag instanceof com.sk89q.worldguard.protection.flags.DoubleFlag) {
            return Double.parseDouble(value);
        }
        if (flag instanceof com.sk89q.worldguard.protection.flags.BooleanFlag) {
            return Boolean.parseBoolean(value);
        }
        if (flag instanceof com.sk89q.worldguard.protection.flags.StringFlag) {
            return value;
        }
        return value;
    }
}
