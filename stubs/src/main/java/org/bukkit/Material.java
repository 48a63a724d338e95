// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
// Only the items that the tests and the README's example use.
package org.bukkit;

public enum Material {
    AIR, STONE, DIRT, GLASS, DIAMOND, DIAMOND_SWORD, IRON_PICKAXE, IRON_HELMET
}
