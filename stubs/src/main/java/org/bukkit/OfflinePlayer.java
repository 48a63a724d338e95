// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public interface OfflinePlayer {

    boolean isOnline();

    /** The online player, or null while offline. */
    Player getPlayer();

    UUID getUniqueId();

    String getName();
}
