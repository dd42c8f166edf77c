// Stand-in of the Bukkit API: a world of blocks, all air until something sets one.
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;

public final class World {
    private final String name;
    private final Map<List<Integer>, Block> blocks = new HashMap<>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Block getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(List.of(x, y, z), key -> new Block(new Location(this, x, y, z, 0f, 0f)));
    }

    /** Prints the blast; no block is broken, as the plug-in asks for none. */
    public boolean createExplosion(Location at, float power, boolean setFire, boolean breakBlocks) {
        StandInServer.print(String.format("Explosion at %.0f %.0f %.0f, power %.1f", at.getX(), at.getY(), at.getZ(), power));
        return true;
    }
}
