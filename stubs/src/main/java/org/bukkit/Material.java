// Stand-in for the Paper server API: item materials.
package org.bukkit;

/**
 * Only a few of Bukkit's materials exist here.
 */
public enum Material {
    AIR, STONE, DIRT, DIAMOND, FILLED_MAP
}
