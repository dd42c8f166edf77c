// Stand-in of the Bukkit API: one item, its material and its meta.
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemStack {
    private final Material type;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type) {
        this.type = type;
    }

    public ItemMeta getItemMeta() {
        return meta;
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta;
        return true;
    }

    /** Same material and display name. */
    public boolean isSimilar(ItemStack other) {
        return type == other.type && Objects.equals(meta.getDisplayName(), other.meta.getDisplayName());
    }

    @Override
    public String toString() {
        return meta.getDisplayName() == null ? type.name() : type + " " + meta.getDisplayName();
    }
}
