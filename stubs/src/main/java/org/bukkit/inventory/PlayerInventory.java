// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.inventory;

import org.bukkit.Material;

/** 41 slots as on a real player: 0-35 storage (0 is the held one), 36-39 armour (39 the head), 40 off hand. */
public class PlayerInventory extends Inventory {

    /**
     * Fixed here; a real player can change the held slot.
     */
    private static final int HELD = 0;
    private static final int HEAD = 39;

    public PlayerInventory() {
        super(41, "Inventory");
    }

    /** An AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(HELD);
        return item == null ? new ItemStack(Material.AIR) : item;
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(HELD, item);
    }

    /** Null when nothing is worn. */
    public ItemStack getHelmet() {
        return getItem(HEAD);
    }

    public void setHelmet(ItemStack helmet) {
        setItem(HEAD, helmet);
    }
}
