// Stand-in of the Bukkit API: the block and item types the plug-in names.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, BEACON, RECOVERY_COMPASS;

    /** Null for a name that is no material. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
