package org.TelsaTro;

import org.TelsaTro.command.RegionCommand;
import org.TelsaTro.config.ConfigManager;
import org.TelsaTro.config.RolePersistenceManager;
import org.TelsaTro.gui.ChatInputHandler;
import org.TelsaTro.gui.GuiListener;
import org.TelsaTro.gui.GuiManager;
import org.TelsaTro.invite.InviteManager;
import org.TelsaTro.worldguard.WorldGuardWrapper;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Main plugin class for RegionGUI.
 * This class acts as the central hub for initializing and managing the plugin's components,
 * including configuration, data persistence, WorldGuard integration, GUI handling, and event listeners.
 */
public class RegionGUI extends JavaPlugin {

    /**
     * Filled in by onEnable; the getters return null if called before the plugin is enabled.
     */
    private ConfigManager configManager;
    private RolePersistenceManager rolePersistenceManager;
    private WorldGuardWrapper worldGuardWrapper;
    private InviteManager inviteManager;
    private GuiManager guiManager;
    private ChatInputHandler chatInputHandler;

    /**
     * Sets up config and stored roles first, because the managers and listeners built after them
     * read them.
     */
    @Override
    public void onEnable() {
        // Initialize configurations and data persistence first
        configManager = new ConfigManager(this);
        rolePersistenceManager = new RolePersistenceManager(this);

        // Initialize WorldGuard integration
        worldGuardWrapper = new WorldGuardWrapper();

        // Initialize managers
        inviteManager = new InviteManager(this);
        guiManager = new GuiManager(this);

        // Register event listeners and command executor
        chatInputHandler = new ChatInputHandler(this);
        // Listeners are registered only after every manager exists, so events that arrive right
        // away find them set.
        getServer().getPluginManager().registerEvents(new GuiListener(this), this);
        getServer().getPluginManager().registerEvents(chatInputHandler, this);
        // Centralized command handling
        RegionCommand regionCommand = new RegionCommand(this);
        // If "regiongui" is missing from plugin.yml, getCommand returns null and enabling fails
        // here.
        getCommand("regiongui").setExecutor(regionCommand);
        getCommand("regiongui").setTabCompleter(regionCommand);

        getLogger().info("RegionGUI has been successfully enabled!");
    }

    @Override
    public void onDisable() {
        getLogger().info("RegionGUI has been disabled.");
    }

    // Getters for all managers to provide global access
    public ConfigManager getConfigManager() {
        return configManager;
    }

    public RolePersistenceManager getRolePersistenceManager() {
        return rolePersistenceManager;
    }

    public WorldGuardWrapper getWorldGuardWrapper() {
        return worldGuardWrapper;
    }

    public InviteManager getInviteManager() {
        return inviteManager;
    }

    public GuiManager getGuiManager() {
        return guiManager;
    }

    public ChatInputHandler getChatInputHandler() {
        return chatInputHandler;
    }
}
