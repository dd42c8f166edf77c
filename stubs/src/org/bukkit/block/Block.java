// Stand-in of the Bukkit API: one block of a world, which keeps its type.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public final class Block {
    private final Location location;
    private Material type = Material.AIR;

    public Block(Location location) {
        this.location = location;
    }

    public Material getType() {
        return type;
    }

    /**
     * applyPhysics is ignored and no neighbouring blocks update, unlike on a server.
     */
    public void setType(Material type, boolean applyPhysics) {
        this.type = type;
    }

    public BlockData getBlockData() {
        return new BlockData(type);
    }

    public void setBlockData(BlockData data, boolean applyPhysics) {
        this.type = data.getMaterial();
    }

    public Location getLocation() {
        return location;
    }
}
