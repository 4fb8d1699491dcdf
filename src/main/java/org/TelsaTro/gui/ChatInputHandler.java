package org.TelsaTro.gui;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import org.TelsaTro.RegionGUI;
import org.TelsaTro.config.ConfigManager;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class ChatInputHandler implements Listener {

    private final RegionGUI plugin;
    /**
     * Keyed by player UUID with at most one pending request each. The map is concurrent because
     * chat events arrive off the main thread while requests and quits are handled on it.
     */
    private final Map<UUID, ChatInputRequest> activeRequests = new ConcurrentHashMap<>();

    public ChatInputHandler(RegionGUI plugin) {
        this.plugin = plugin;
    }

    public static class ChatInputRequest {
        private final String prompt;
        private final Consumer<String> callback;

        public ChatInputRequest(String prompt, Consumer<String> callback) {
            this.prompt = prompt;
            this.callback = callback;
        }

        public String getPrompt() { return prompt; }
        public Consumer<String> getCallback() { return callback; }
    }

    /**
     * Registers a player for a chat input prompt.
     *
     * @param player   The player to request input from.
     * @param prompt   The prompt to show the player in chat.
     * @param callback The consumer callback to run when the player inputs a response.
     */
    public void requestInput(Player player, String prompt, Consumer<String> callback) {
        // Replaces any earlier pending request, so only the latest prompt's callback can run.
        activeRequests.put(player.getUniqueId(), new ChatInputRequest(prompt, callback));
        player.closeInventory();
        player.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + prompt));
    }

    /**
     * LOWEST priority runs first, so later listeners already see the event cancelled.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onPlayerChat(AsyncPlayerChatEvent event) {
        Player player = event.getPlayer();
        // Removing rather than reading consumes the request, so a callback runs at most once per
        // prompt.
        ChatInputRequest request = activeRequests.remove(player.getUniqueId());
        if (request != null) {
            event.setCancelled(true);
            String input = event.getMessage().trim();
            // Synchronize back to main thread to use Bukkit plugin methods (e.g. WorldGuard manager)
            BukkitSchedulerUtil.runTask(plugin, player, () -> {
                // Input is trimmed first, so " Cancel " also aborts, and the callback is skipped.
                if (input.equalsIgnoreCase("cancel")) {
                    player.sendMessage(ConfigManager.colorize(plugin.getConfigManager().getPrefix() + "&cOperation cancelled."));
                } else {
                    request.getCallback().accept(input);
                }
            });
        }
    }

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        // Drops the pending request so its callback never fires for a player who left.
        activeRequests.remove(event.getPlayer().getUniqueId());
    }
}
