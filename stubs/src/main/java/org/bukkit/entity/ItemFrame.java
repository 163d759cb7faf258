// Stand-in for the Paper server API: an item frame (normal or glow) with its content.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Rotation;
import org.bukkit.block.BlockFace;
import org.bukkit.inventory.ItemStack;

public class ItemFrame extends Entity {
    private ItemStack item = new ItemStack(Material.AIR);
    private BlockFace facing = BlockFace.SOUTH;
    private Rotation rotation = Rotation.NONE;

    public ItemFrame(EntityType type, Location location) {
        super(type, location);
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack item, boolean playSound) {
        this.item = item;
    }

    public BlockFace getFacing() {
        return facing;
    }

    /**
     * Force is ignored and the call always succeeds, while Bukkit returns false when the frame
     * cannot hang on that face without force.
     */
    public boolean setFacingDirection(BlockFace facing, boolean force) {
        this.facing = facing;
        return true;
    }

    public Rotation getRotation() {
        return rotation;
    }

    public void setRotation(Rotation rotation) {
        this.rotation = rotation;
    }

    @Override
    public String toString() {
        return super.toString() + " item=" + item + " facing=" + facing + " rotation=" + rotation;
    }
}
