// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {

    private final Material type;
    private final int amount;
    private Meta meta = new Meta();

    /** As on the real server, every item's meta is also Damageable. */
    private static final class Meta implements Damageable {

        private String displayName;
        private int damage;

        @Override
        public boolean hasDisplayName() {
            return displayName != null;
        }

        @Override
        public String getDisplayName() {
            return displayName;
        }

        @Override
        public void setDisplayName(String name) {
            displayName = name;
        }

        @Override
        public boolean hasDamage() {
            return damage > 0;
        }

        @Override
        public int getDamage() {
            return damage;
        }

        @Override
        public void setDamage(int damage) {
            this.damage = damage;
        }

        @Override
        public Meta clone() {
            try {
                return (Meta) super.clone();
            } catch (CloneNotSupportedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    /** A copy, to be handed back with setItemMeta; null for air. */
    public ItemMeta getItemMeta() {
        return type == Material.AIR ? null : meta.clone();
    }

    /**
     * Always true here, and null throws; the real server clears the meta on null and returns false
     * when it cannot apply it.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = (Meta) itemMeta.clone();
        return true;
    }

    /** The map a configuration file stores, marked with "==" as the real server does. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("==", "org.bukkit.inventory.ItemStack");
        map.put("type", type.name());
        // Amount is always written here; the real server omits an amount of 1 and nests damage and
        // name under a meta entry.
        map.put("amount", amount);
        if (meta.hasDamage()) {
            map.put("damage", meta.getDamage());
        }
        if (meta.hasDisplayName()) {
            map.put("display-name", meta.getDisplayName());
        }
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> map) {
        ItemStack item = new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.getOrDefault("amount", 1));
        item.meta.setDamage((Integer) map.getOrDefault("damage", 0));
        item.meta.setDisplayName((String) map.get("display-name"));
        return item;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta.hasDamage() ? " damage " + meta.getDamage() : "")
                + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "");
    }
}
