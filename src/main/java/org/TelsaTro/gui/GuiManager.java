/*
 * Builds the plugin's chest-style menus for browsing regions and managing one of them, keeping one
 * GuiSession per player between screens. Each open method fetches that session and builds a
 * RegionGuiHolder tagged with the menu type. It creates an inventory owned by the holder and links
 * the inventory back into it, then fills glass and places items before opening the inventory for
 * the player. Page numbers, search text, sort order, flag category and the active region and world
 * are all read from the session, so callers set them before opening a screen. The region-specific
 * screens return early when the session has no active region.
 */
package org.TelsaTro.gui;

import com.sk89q.worldedit.math.BlockVector3;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.flags.StateFlag;
import com.sk89q.worldguard.protection.managers.RegionManager;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.TelsaTro.RegionGUI;
import org.TelsaTro.config.ConfigManager;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class GuiManager {

    private final RegionGUI plugin;
    /**
     * One session per player UUID, kept across menu openings so page, search and sort survive
     * moving between screens until removeSession drops it.
     */
    private final Map<UUID, GuiSession> playerSessions = new HashMap<>();

    public GuiManager(RegionGUI plugin) {
        this.plugin = plugin;
    }

    public GuiSession getSession(Player player) {
        // Creates an empty session on first access, so the result is never null and repeated calls
        // for the same player return the same object.
        return playerSessions.computeIfAbsent(player.getUniqueId(), k -> new GuiSession());
    }

    public void removeSession(Player player) {
        // After removal the next getSession call starts from a fresh session with default page,
        // search and sort state.
        playerSessions.remove(player.getUniqueId());
    }

    /**
     * Name and every lore line pass through ConfigManager.colorize; when the item has no meta it
     * is returned with no name or lore.
     */
    private ItemStack createGuiItem(Material material, String name, String... lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ConfigManager.colorize(name));
            List<String> coloredLore = Arrays.stream(lore)
                    .map(ConfigManager::colorize)
                    .collect(Collectors.toList());
            meta.setLore(coloredLore);
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Same as the varargs overload but takes a prepared list, which must not be null since it is
     * streamed directly.
     */
    private ItemStack createGuiItem(Material material, String name, List<String> lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ConfigManager.colorize(name));
            List<String> coloredLore = lore.stream()
                    .map(ConfigManager::colorize)
                    .collect(Collectors.toList());
            meta.setLore(coloredLore);
            item.setItemMeta(meta);
        }
        return item;
    }

    // ------------------------------------------------------------------------
    // BROWSER GUI
    // ------------------------------------------------------------------------
    public void openBrowser(Player player) {
        // The holder carries the session and menu type; it is created first because
        // createInventory needs an owner, and setInventory then links the new inventory back to
        // it.
        GuiSession session = getSession(player);
        RegionGuiHolder holder = new RegionGuiHolder(session, RegionGuiHolder.GuiType.BROWSER);

        FileConfiguration mainGui = plugin.getConfigManager().getMainGuiConfig();
        // The session stores a zero-based page, so page index 0 is shown as "1" in the title.
        String title = mainGui.getString("menu_title", "&6&lMy Regions").replace("%page%", String.valueOf(session.getRegionPage() + 1));
        // Slots 0 to 17 are reserved for region entries; with the default size of 27 the glass
        // loop below fills slots 18 to 26, and a size of 18 or less gets no filler.
        int size = mainGui.getInt("size", 27);

        Inventory inv = Bukkit.createInventory(holder, size, ConfigManager.colorize(title));
        holder.setInventory(inv);

        // Filler items
        ItemStack glass = createGuiItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 18; i < size; i++) {
            inv.setItem(i, glass);
        }

        // Gather the player's regions
        List<ProtectedRegion> regions = new ArrayList<>(plugin.getWorldGuardWrapper().getRegionsForPlayer(player));

        // Search filter
        if (!session.getRegionSearch().isEmpty()) {
            // Case-insensitive substring match on the region id, so a search for "Spawn" keeps a
            // region named "old_spawn".
            String query = session.getRegionSearch().toLowerCase();
            regions.removeIf(r -> !r.getId().toLowerCase().contains(query));
        }

        // Map regions to the world whose RegionManager holds them
        // Keyed by identity and matched to the RegionManager that holds that very region, so two
        // worlds with the same region id each show their own. Regions found in no RegionManager
        // show "unknown".
        Map<ProtectedRegion, World> regionWorlds = new IdentityHashMap<>();
        for (World world : Bukkit.getWorlds()) {
            RegionManager rm = plugin.getWorldGuardWrapper().getRegionManager(world);
            if (rm == null) continue;
            for (ProtectedRegion r : regions) {
                // Reference comparison, so a region with the same id in another world's manager
                // does not match this object.
                if (rm.getRegion(r.getId()) == r) {
                    regionWorlds.put(r, world);
                }
            }
        }

        // Sort regions
        if (session.getRegionSort() == GuiSession.SortType.NAME) {
            regions.sort(Comparator.comparing(r -> r.getId().toLowerCase()));
        } else if (session.getRegionSort() == GuiSession.SortType.MEMBERS) {
            // Counts members only, not owners, even though the lore shows members plus owners.
            regions.sort((r1, r2) -> Integer.compare(r2.getMembers().size(), r1.getMembers().size()));
        } else if (session.getRegionSort() == GuiSession.SortType.VOLUME) {
            // Example: regions with volumes 10 and 500 are listed 500 first.
            regions.sort((r1, r2) -> Long.compare(r2.volume(), r1.volume()));
        }

        // Pagination (18 per page)
        int itemsPerPage = 18;
        // Example: page index 1 with 20 regions gives startIndex 18 and endIndex 20, so two
        // entries land in slots 0 and 1. A page past the end makes endIndex smaller than
        // startIndex and the loop shows nothing.
        int startIndex = session.getRegionPage() * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, regions.size());

        // Restarts at slot 0 on every page, so entries always fill slots 0 to 17 in order.
        int slotIndex = 0;
        for (int i = startIndex; i < endIndex; i++) {
            ProtectedRegion r = regions.get(i);
            World w = regionWorlds.get(r);
            // A region matched to no RegionManager in the loop above has no map entry and is shown
            // as "unknown".
            String worldName = w != null ? w.getName() : "unknown";

            List<String> lore = new ArrayList<>();
            String ownerName = "Unknown";
            // Prefers the first UUID owner in set iteration order, using the online player's name
            // when present and the offline lookup otherwise. Regions owned only by name fall back
            // to the first stored name, and regions with neither show "Unknown".
            if (!r.getOwners().getUniqueIds().isEmpty()) {
                UUID ownerUuid = r.getOwners().getUniqueIds().iterator().next();
                Player ownerPlayer = Bukkit.getPlayer(ownerUuid);
                ownerName = ownerPlayer != null ? ownerPlayer.getName() : Bukkit.getOfflinePlayer(ownerUuid).getName();
            } else if (!r.getOwners().getPlayers().isEmpty()) {
                ownerName = r.getOwners().getPlayers().iterator().next();
            }

            lore.add("&7Owner: &f" + ownerName);
            lore.add("&7World: &f" + worldName);
            // Shows members plus owners, so a region with one owner and two members reads 3.
            lore.add("&7Members: &f" + (r.getMembers().size() + r.getOwners().size()));
            lore.add("&7Volume: &f" + r.volume() + " blocks");
            lore.add("");
            lore.add("&eClick to Manage region");

            inv.setItem(slotIndex++, createGuiItem(Material.GRASS_BLOCK, "&b&l" + r.getId(), lore));
        }

        // Config-driven static buttons
        int prevSlot = mainGui.getInt("items.previous_page_button.slot", 21);
        // matchMaterial returns null for an unrecognised material name; each button then falls
        // back to its default material when it is placed.
        Material prevMat = Material.matchMaterial(mainGui.getString("items.previous_page_button.material", "ARROW"));
        String prevName = mainGui.getString("items.previous_page_button.display_name", "&fPrevious Page");

        int searchSlot = mainGui.getInt("items.search_button.slot", 22);
        Material searchMat = Material.matchMaterial(mainGui.getString("items.search_button.material", "OAK_SIGN"));
        String searchName = mainGui.getString("items.search_button.display_name", "&aSearch");

        int nextSlot = mainGui.getInt("items.next_page_button.slot", 23);
        Material nextMat = Material.matchMaterial(mainGui.getString("items.next_page_button.material", "ARROW"));
        String nextName = mainGui.getString("items.next_page_button.display_name", "&fNext page");

        // The previous-page button is placed on every page, including the first, and overwrites
        // the glass at its slot.
        inv.setItem(prevSlot, createGuiItem(prevMat != null ? prevMat : Material.ARROW, prevName));
        // Quotes the active search text, or shows "None" when the search is empty.
        String searchStatus = session.getRegionSearch().isEmpty() ? "&7None" : "&a\"" + session.getRegionSearch() + "\"";
        inv.setItem(searchSlot, createGuiItem(searchMat != null ? searchMat : Material.OAK_SIGN, searchName,
                "&7Current: " + searchStatus, "", "&eLeft Click to Search", "&cRight Click to Clear"));
        // Shown only while regions follow; on the last page the slot keeps its glass filler.
        if (endIndex < regions.size()) {
            inv.setItem(nextSlot, createGuiItem(nextMat != null ? nextMat : Material.ARROW, nextName));
        }

        player.openInventory(inv);
    }

    // ------------------------------------------------------------------------
    // MANAGEMENT GUI
    // ------------------------------------------------------------------------
    public void openManagement(Player player) {
        GuiSession session = getSession(player);
        ProtectedRegion region = session.getActiveRegion();
        World world = session.getActiveWorld();
        // Both the region and its world must be in the session; otherwise the player gets the
        // region-not-found message and no menu opens.
        if (region == null || world == null) {
            player.sendMessage(plugin.getConfigManager().getMessageWithPrefix("region-not-found"));
            return;
        }

        RegionGuiHolder holder = new RegionGuiHolder(session, RegionGuiHolder.GuiType.MANAGEMENT);
        // The title comes from the main config's gui section, not from the per-menu GUI files the
        // browser and flags menus use.
        String title = plugin.getConfigManager().getConfig().getString("gui.title-info", "&8Region: %region%")
                .replace("%region%", region.getId());
        Inventory inv = Bukkit.createInventory(holder, 27, ConfigManager.colorize(title));
        holder.setInventory(inv);

        // Filler
        ItemStack glass = createGuiItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        // Every slot gets glass first so the fixed buttons placed afterwards overwrite it and the
        // gaps between them stay filled.
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, glass);
        }

        // Coordinates info item
        BlockVector3 min = region.getMinimumPoint();
        BlockVector3 max = region.getMaximumPoint();
        List<String> infoLore = new ArrayList<>();
        infoLore.add("&7World: &f" + world.getName());
        infoLore.add("&7Min: &f" + min.getX() + ", " + min.getY() + ", " + min.getZ());
        infoLore.add("&7Max: &f" + max.getX() + ", " + max.getY() + ", " + max.getZ());
        infoLore.add("&7Volume: &f" + region.volume() + " blocks");
        // Counts flags actually set on the region, and the next line counts members without
        // owners.
        infoLore.add("&7Flags count: &f" + region.getFlags().size());
        infoLore.add("&7Members count: &f" + region.getMembers().size());
        infoLore.add("");
        infoLore.add("&eLeft-Click to Copy Min Coords");
        infoLore.add("&eRight-Click to Copy Max Coords");
        // Slot 4 is the centre of the top row; the buttons sit at fixed slots 10, 12, 14, 16 and
        // 18, which is all that tells them apart besides material and name.
        inv.setItem(4, createGuiItem(Material.BOOK, "&b&lInfo: &e" + region.getId(), infoLore));

        // Management navigation actions
        inv.setItem(10, createGuiItem(Material.REDSTONE_TORCH, "&a&lManage Flags", "&7Configure WorldGuard flags", "", "&eClick to open"));
        inv.setItem(12, createGuiItem(Material.PLAYER_HEAD, "&b&lManage Members", "&7Add, remove, or edit member roles", "", "&eClick to open"));
        inv.setItem(14, createGuiItem(Material.GOLD_INGOT, "&e&lTransfer Ownership", "&7Hand over this region to someone else", "", "&eClick to open"));
        inv.setItem(16, createGuiItem(Material.TNT, "&c&lDelete Region", "&4&lWARNING: &cThis deletes the region", "&cpermanently from WorldGuard!", "", "&eClick to open"));

        // Navigation Back
        inv.setItem(18, createGuiItem(Material.BARRIER, "&c« Back to Regions Browser"));

        player.openInventory(inv);
    }

    // ------------------------------------------------------------------------
    // FLAGS GUI
    // ------------------------------------------------------------------------
    public void openFlags(Player player) {
        GuiSession session = getSession(player);
        ProtectedRegion region = session.getActiveRegion();
        World world = session.getActiveWorld();
        // Returns silently without a message when the region or world is missing, unlike the
        // management screen.
        if (region == null || world == null) return;

        RegionGuiHolder holder = new RegionGuiHolder(session, RegionGuiHolder.GuiType.FLAGS);
        FileConfiguration flagsGui = plugin.getConfigManager().getManageFlagsConfig();

        // The category is upper-cased for the title and the page is shown one-based.
        String title = flagsGui.getString("menu_title", "&7Region Flags")
                .replace("%category%", session.getFlagCategory().toUpperCase())
                .replace("%page%", String.valueOf(session.getFlagPage() + 1));
        // Rows 0 to 4 (slots 0 to 44) hold flags and the glass loop fills from slot 45 on; with
        // the default 54 that is the bottom row.
        int size = flagsGui.getInt("size", 54);
        Inventory inv = Bukkit.createInventory(holder, size, ConfigManager.colorize(title));
        holder.setInventory(inv);

        // Filler from slot 45 onwards
        ItemStack glass = createGuiItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 45; i < size; i++) {
            inv.setItem(i, glass);
        }

        List<String> flagNames = new ArrayList<>();
        // The "all" category concatenates the lists under every key of flag-categories, so that
        // section is dereferenced directly and must be present; any other category reads only its
        // own list.
        if (session.getFlagCategory().equals("all")) {
            // Gather all flags from all categories in config
            for (String cat : plugin.getConfigManager().getConfig().getConfigurationSection("flag-categories").getKeys(false)) {
                flagNames.addAll(plugin.getConfigManager().getConfig().getStringList("flag-categories." + cat));
            }
        } else {
            flagNames.addAll(plugin.getConfigManager().getConfig().getStringList("flag-categories." + session.getFlagCategory()));
        }

        // Deduplicate
        flagNames = new ArrayList<>(new LinkedHashSet<>(flagNames));

        // Drop flags that WorldGuard does not know
        flagNames.removeIf(name -> plugin.getWorldGuardWrapper().getFlagByName(name) == null);

        // Search
        if (!session.getFlagSearch().isEmpty()) {
            String query = session.getFlagSearch().toLowerCase();
            // Case-insensitive substring match on the flag name.
            flagNames.removeIf(n -> !n.toLowerCase().contains(query));
        }

        // Sort
        if (session.isFlagSortAscending()) {
            // Ascending order ignores case, so "build", "PVP" and "chest-access" sort as build,
            // chest-access, PVP; the descending branch reverses that.
            flagNames.sort(String::compareToIgnoreCase);
        } else {
            flagNames.sort(Collections.reverseOrder(String::compareToIgnoreCase));
        }

        // Pagination (45 items per page on rows 1-5)
        int itemsPerPage = 45;
        // 45 flags per page, so page index 2 starts at entry 90.
        int startIndex = session.getFlagPage() * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, flagNames.size());

        int slotIndex = 0;
        for (int i = startIndex; i < endIndex; i++) {
            String flagName = flagNames.get(i);
            Flag<?> flag = plugin.getWorldGuardWrapper().getFlagByName(flagName);
            Object val = plugin.getWorldGuardWrapper().getFlagValue(region, flag);
            // Any set value is shown through its toString, and an unset flag reads "Not Set".
            String valStr = val == null ? "&cNot Set" : "&a" + val.toString();

            List<String> lore = new ArrayList<>();
            // The flag's Java class name, such as StateFlag, serves as its type label.
            lore.add("&7Type: &f" + flag.getClass().getSimpleName());
            lore.add("&7Current Value: " + valStr);
            lore.add("");

            // Only state flags get the extra enabled or disabled line, taken from config with
            // defaults, and only when set to ALLOW or DENY.
            if (flag instanceof StateFlag) {
                if (val == StateFlag.State.ALLOW) {
                    String enabledLore = plugin.getConfigManager().getConfig().getString("gui.flag-lore.enabled", "&a✓ Enabled");
                    lore.add(enabledLore);
                } else if (val == StateFlag.State.DENY) {
                    String disabledLore = plugin.getConfigManager().getConfig().getString("gui.flag-lore.disabled", "&c✗ Disabled");
                    lore.add(disabledLore);
                }
            }

            lore.add("");
            lore.add("&eLeft Click to Toggle/Set");
            lore.add("&cRight Click to Clear/Unset");

            Material mat = Material.PAPER;
            // Lime dye marks ALLOW and red dye marks DENY; unset state flags and every other flag
            // type stay paper.
            if (flag instanceof StateFlag && val != null) {
                mat = val == StateFlag.State.ALLOW ? Material.LIME_DYE : val == StateFlag.State.DENY ? Material.RED_DYE : Material.PAPER;
            }

            // The title uses WorldGuard's flag name rather than the config entry, so its case can
            // differ from what was listed in config.
            inv.setItem(slotIndex++, createGuiItem(mat, "&b" + flag.getName(), lore));
        }

        // Config-driven button items
        int prevSlot = flagsGui.getInt("items.previous_page_button.slot", 45);
        Material prevMat = Material.matchMaterial(flagsGui.getString("items.previous_page_button.material", "ARROW"));
        String prevName = flagsGui.getString("items.previous_page_button.display_name", "&fPrevious Page");

        int sortSlot = flagsGui.getInt("items.sort_button.slot", 48);
        Material sortMat = Material.matchMaterial(flagsGui.getString("items.sort_button.material", "CAULDRON"));
        String sortName = flagsGui.getString("items.sort_button.display_name", "&aSort");

        int searchSlot = flagsGui.getInt("items.search_button.slot", 49);
        Material searchMat = Material.matchMaterial(flagsGui.getString("items.search_button.material", "OAK_SIGN"));
        String searchName = flagsGui.getString("items.search_button.display_name", "&aSearch");

        int filterSlot = flagsGui.getInt("items.filter_button.slot", 50);
        Material filterMat = Material.matchMaterial(flagsGui.getString("items.filter_button.material", "HOPPER"));
        String filterName = flagsGui.getString("items.filter_button.display_name", "&aFilter");

        int nextSlot = flagsGui.getInt("items.next_page_button.slot", 53);
        Material nextMat = Material.matchMaterial(flagsGui.getString("items.next_page_button.material", "ARROW"));
        String nextName = flagsGui.getString("items.next_page_button.display_name", "&fNext page");

        // Previous page
        if (session.getFlagPage() > 0) {
            inv.setItem(prevSlot, createGuiItem(prevMat != null ? prevMat : Material.ARROW, prevName, "&7Click to view previous page"));
        }

        // Sort button
        List<String> sortLore = new ArrayList<>();
        // The active ordering is highlighted green and the other is shown in white.
        if (session.isFlagSortAscending()) {
            sortLore.add("&a• A-Z");
            sortLore.add("&f• Z-A");
        } else {
            sortLore.add("&f• A-Z");
            sortLore.add("&a• Z-A");
        }
        inv.setItem(sortSlot, createGuiItem(sortMat != null ? sortMat : Material.CAULDRON, sortName, sortLore));

        // Search button
        String searchStatus = session.getFlagSearch().isEmpty() ? "&7None" : "&a\"" + session.getFlagSearch() + "\"";
        inv.setItem(searchSlot, createGuiItem(searchMat != null ? searchMat : Material.OAK_SIGN, searchName,
                "&7Current: " + searchStatus, "", "&eLeft Click to Search", "&cRight Click to Clear"));

        // Filter button
        List<String> filterLore = new ArrayList<>();
        // These category names are a fixed list for the lore only, separate from the keys under
        // flag-categories. The active one is matched ignoring case and highlighted, and only the
        // first letter is capitalised, so "mob-fire-explosion" shows as "Mob-fire-explosion".
        String[] categories = {"all", "protection", "gameplay", "mob-fire-explosion", "natural-events", "movement-flags"};
        for (String cat : categories) {
            if (session.getFlagCategory().equalsIgnoreCase(cat)) {
                filterLore.add("&a• " + cat.substring(0, 1).toUpperCase() + cat.substring(1));
            } else {
                filterLore.add("&f• " + cat.substring(0, 1).toUpperCase() + cat.substring(1));
            }
        }
        inv.setItem(filterSlot, createGuiItem(filterMat != null ? filterMat : Material.HOPPER, filterName, filterLore));

        // Back to manager
        inv.setItem(46, createGuiItem(Material.BARRIER, "&c« Back to Manager"));

        // Next page
        if (endIndex < flagNames.size()) {
            inv.setItem(nextSlot, createGuiItem(nextMat != null ? nextMat : Material.ARROW, nextName, "&7Click to view next page"));
        }

        player.openInventory(inv);
    }

    // ------------------------------------------------------------------------
    // MEMBERS GUI
    // ------------------------------------------------------------------------
    public void openMembers(Player player) {
        GuiSession session = getSession(player);
        ProtectedRegion region = session.getActiveRegion();
        World world = session.getActiveWorld();
        if (region == null || world == null) return;

        RegionGuiHolder holder = new RegionGuiHolder(session, RegionGuiHolder.GuiType.MEMBERS);
        // Both %region% and %page% are replaced, with the page shown one-based.
        String title = plugin.getConfigManager().getConfig().getString("gui.title-members", "&8Members (Page %page%)")
                .replace("%region%", region.getId())
                .replace("%page%", String.valueOf(session.getMemberPage() + 1));
        // Fixed at 54 slots: rows 0 and 5 are glass and the four middle rows hold 36 entries.
        Inventory inv = Bukkit.createInventory(holder, 54, ConfigManager.colorize(title));
        holder.setInventory(inv);

        // Filler top & bottom rows
        ItemStack glass = createGuiItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < 9; i++) inv.setItem(i, glass);
        for (int i = 45; i < 54; i++) inv.setItem(i, glass);

        // Only UUID-based owners and members are collected, so entries stored by player name alone
        // are not listed.
        List<UUID> owners = new ArrayList<>(region.getOwners().getUniqueIds());
        List<UUID> members = new ArrayList<>(region.getMembers().getUniqueIds());

        // Combine and deduplicate
        List<UUID> allMemberUuids = new ArrayList<>();
        allMemberUuids.addAll(owners);
        allMemberUuids.addAll(members);
        // Owners come first, then members; a UUID present in both is kept once, at its owner
        // position, and is shown as owner.
        allMemberUuids = new ArrayList<>(new LinkedHashSet<>(allMemberUuids));

        // Search filter
        if (!session.getMemberSearch().isEmpty()) {
            String query = session.getMemberSearch().toLowerCase();
            // Names are resolved through the offline player, and while a search is active any
            // entry whose name is unknown is removed.
            allMemberUuids.removeIf(uuid -> {
                String name = Bukkit.getOfflinePlayer(uuid).getName();
                return name == null || !name.toLowerCase().contains(query);
            });
        }

        // Paging (slots 9 to 44)
        int[] slots = {
                9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
                24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39,
                40, 41, 42, 43, 44
        };
        // 36 entries per page, so page index 1 starts at entry 36.
        int itemsPerPage = slots.length;
        int startIndex = session.getMemberPage() * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, allMemberUuids.size());

        // slotIndex stays below 36 because endIndex minus startIndex never exceeds slots.length.
        int slotIndex = 0;
        for (int i = startIndex; i < endIndex; i++) {
            UUID memberUuid = allMemberUuids.get(i);
            String name = Bukkit.getOfflinePlayer(memberUuid).getName();
            // Falls back to the UUID string when no name is known for that player.
            if (name == null) name = memberUuid.toString();

            // Owners are always labelled "owner"; everyone else takes the role stored for this
            // region id and UUID, or "member" when none is stored.
            String role = "member";
            if (owners.contains(memberUuid)) {
                role = "owner";
            } else {
                // Try looking up stored role in persistence
                String storedRole = plugin.getRolePersistenceManager().getRole(region.getId(), memberUuid);
                if (storedRole != null) {
                    role = storedRole;
                }
            }

            // The colour and display name are looked up by role key, defaulting to "#FFFFFF" and
            // the raw key.
            String roleColor = plugin.getConfigManager().getConfig().getString("colors." + role, "#FFFFFF");
            String roleDisplayName = plugin.getConfigManager().getConfig().getString("roles." + role + ".displayName", role);

            List<String> lore = new ArrayList<>();
            lore.add("&7Role: " + roleColor + roleDisplayName);
            lore.add("&7UUID: &f" + memberUuid);
            lore.add("");
            // Owner entries get no edit or remove hints, only the note that they cannot be edited.
            if (!role.equals("owner")) {
                lore.add("&eLeft Click to Edit Role");
                lore.add("&cRight Click to Remove Member");
            } else {
                lore.add("&7Cannot edit region owner");
            }
            lore.add("&aMiddle-Click/Q to copy UUID");

            inv.setItem(slots[slotIndex++], createGuiItem(Material.PLAYER_HEAD, "&b" + name, lore));
        }

        // Control items
        // Add Member button
        inv.setItem(49, createGuiItem(Material.EMERALD, "&a&lAdd Member", "&7Invite a new member to the region", "", "&eClick to invite"));

        // Search Members button
        String searchStatus = session.getMemberSearch().isEmpty() ? "&7None" : "&a\"" + session.getMemberSearch() + "\"";
        inv.setItem(46, createGuiItem(Material.COMPASS, "&b&lSearch Members", "&7Current: " + searchStatus, "", "&eLeft Click to Search", "&cRight Click to Clear"));

        // Navigation Back
        inv.setItem(48, createGuiItem(Material.BARRIER, "&c« Back to Manager"));

        // Paging Prev/Next
        if (session.getMemberPage() > 0) {
            inv.setItem(45, createGuiItem(Material.ARROW, "&a« Previous Page"));
        }
        if (endIndex < allMemberUuids.size()) {
            inv.setItem(53, createGuiItem(Material.ARROW, "&aNext Page »"));
        }

        player.openInventory(inv);
    }

    // ------------------------------------------------------------------------
    // DELETE CONFIRMATION
    // ------------------------------------------------------------------------
    public void openConfirmDelete(Player player) {
        GuiSession session = getSession(player);
        ProtectedRegion region = session.getActiveRegion();
        // Only the active region is needed; unlike the other region screens, the world is not
        // checked.
        if (region == null) return;

        RegionGuiHolder holder = new RegionGuiHolder(session, RegionGuiHolder.GuiType.CONFIRM_DELETE);
        String title = plugin.getConfigManager().getConfig().getString("gui.title-confirm-delete", "&8Delete region %region%?")
                .replace("%region%", region.getId());
        // Confirm at slot 11 and cancel at slot 15 are the only non-glass slots.
        Inventory inv = Bukkit.createInventory(holder, 27, ConfigManager.colorize(title));
        holder.setInventory(inv);

        // Filler
        ItemStack glass = createGuiItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, glass);
        }

        // Confirm Deletion button
        inv.setItem(11, createGuiItem(Material.RED_TERRACOTTA, "&c&lCONFIRM DELETION", "&7Permanently delete this region", "&7from WorldGuard. Cannot be undone!"));
        // Cancel button
        inv.setItem(15, createGuiItem(Material.GREEN_TERRACOTTA, "&a&lCANCEL", "&7Back to region manager"));

        player.openInventory(inv);
    }

    // ------------------------------------------------------------------------
    // TRANSFER CONFIRMATION
    // ------------------------------------------------------------------------
    public void openConfirmTransfer(Player player, String targetName) {
        GuiSession session = getSession(player);
        ProtectedRegion region = session.getActiveRegion();
        // Needs only the active region; targetName appears in the confirm button's lore and is not
        // looked up or checked here.
        if (region == null) return;

        RegionGuiHolder holder = new RegionGuiHolder(session, RegionGuiHolder.GuiType.CONFIRM_TRANSFER);
        String title = plugin.getConfigManager().getConfig().getString("gui.title-confirm-transfer", "&8Transfer %region%?")
                .replace("%region%", region.getId());
        // Laid out like the delete confirmation: glass everywhere, confirm at slot 11 and cancel
        // at slot 15.
        Inventory inv = Bukkit.createInventory(holder, 27, ConfigManager.colorize(title));
        holder.setInventory(inv);

        // Filler
        ItemStack glass = createGuiItem(Material.GRAY_STAINED_GLASS_PANE, " ");
        for (int i = 0; i < inv.getSize(); i++) {
            inv.setItem(i, glass);
        }

        // Confirm Transfer button
        inv.setItem(11, createGuiItem(Material.GOLD_BLOCK, "&e&lCONFIRM TRANSFER",
                "&7Transfer region ownership to &f" + targetName + "&7.", "&7You will become a regular member."));
        // Cancel button
        inv.setItem(15, createGuiItem(Material.GREEN_TERRACOTTA, "&a&lCANCEL", "&7Back to region manager"));

        player.openInventory(inv);
    }
}
