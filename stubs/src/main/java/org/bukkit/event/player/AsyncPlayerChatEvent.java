// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/**
 * Not Cancellable here, unlike Bukkit's.
 */
public class AsyncPlayerChatEvent extends PlayerEvent {

    private String message;

    public AsyncPlayerChatEvent(Player player, String message) {
        super(player);
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
