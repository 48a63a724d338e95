// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Has handlers of its own: a PlayerMoveEvent handler does not receive it. */
public class PlayerTeleportEvent extends PlayerMoveEvent {

    public PlayerTeleportEvent(Player player, Location from, Location to) {
        super(player, from, to);
    }
}
