// Stand-in of the Bukkit API: a player's items; each stack here is a single item.
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

public final class PlayerInventory {
    private final List<ItemStack> items = new ArrayList<>();

    public void clear() {
        items.clear();
    }

    /**
     * Unlike Bukkit, which merges stacks and returns what did not fit, this only appends.
     */
    public void addItem(ItemStack... stacks) {
        items.addAll(List.of(stacks));
    }

    public boolean containsAtLeast(ItemStack item, int amount) {
        return items.stream().filter(item::isSimilar).count() >= amount;
    }

    public void removeItem(ItemStack... stacks) {
        for (ItemStack stack : stacks) {
            items.stream().filter(stack::isSimilar).findFirst().ifPresent(items::remove);
        }
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
