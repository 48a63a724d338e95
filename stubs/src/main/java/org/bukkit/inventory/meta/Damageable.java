// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.inventory.meta;

public interface Damageable extends ItemMeta {

    boolean hasDamage();

    int getDamage();

    void setDamage(int damage);
}
