// Stand-in of the Bukkit API: boss bar styles.
package org.bukkit.boss;

public enum BarStyle {
    SEGMENTED_10
}
