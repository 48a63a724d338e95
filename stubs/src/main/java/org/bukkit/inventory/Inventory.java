// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.StringJoiner;

import org.bukkit.Material;

public class Inventory {

    private final ItemStack[] items;
    private final String title;

    public Inventory(int size, String title) {
        this.items = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return items.length;
    }

    public ItemStack getItem(int index) {
        return items[index];
    }

    /** Air or null empties the slot. */
    public void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    /** The slots' own stacks, null where a slot is empty. */
    public ItemStack[] getContents() {
        return items.clone();
    }

    /** What the stand-in prints when the inventory is opened: title, size, contents. */
    @Override
    public String toString() {
        StringJoiner contents = new StringJoiner(", ", "[", "]");
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                contents.add(i + "=" + items[i]);
            }
        }
        return title + " (" + items.length + ") " + contents;
    }
}
