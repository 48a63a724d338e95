// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit;

public enum Sound {
    BLOCK_SHULKER_BOX_OPEN, BLOCK_SHULKER_BOX_CLOSE, ENTITY_EXPERIENCE_ORB_PICKUP, ENTITY_ENDERMAN_TELEPORT,
    BLOCK_NOTE_BLOCK_PLING, ENTITY_PLAYER_LEVELUP, ENTITY_VILLAGER_NO
}
