// Stand-in for the Paper server API: the side a hanging entity faces.
package org.bukkit.block;

public enum BlockFace {
    /**
     * Only six faces here; Bukkit's BlockFace also has SELF and the diagonal ones.
     */
    NORTH, EAST, SOUTH, WEST, UP, DOWN
}
