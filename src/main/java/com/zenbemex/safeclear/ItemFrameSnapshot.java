/*
 * Keeps a removed item frame's location, frame type, facing, rotation and contained item.
 * restore() spawns a new frame there and reapplies those values.
 */
package com.zenbemex.safeclear;

import org.bukkit.Location;
import org.bukkit.Rotation;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.inventory.ItemStack;

/** Mémorise une item frame (et son contenu éventuel) supprimée. */
record ItemFrameSnapshot(Location location,
                         EntityType frameType,
                         BlockFace facing,
                         Rotation rotation,
                         ItemStack item) implements Undoable {

    static ItemFrameSnapshot of(ItemFrame frame) {
        // The item is cloned so later changes to the frame's stack do not alter the snapshot.
        ItemStack content = frame.getItem();
        return new ItemFrameSnapshot(frame.getLocation(),
            frame.getType(),
            frame.getFacing(),
            frame.getRotation(),
            content == null ? null : content.clone());
    }

    @Override
    public void restore() {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        Entity spawned = world.spawnEntity(location, frameType);
        if (spawned instanceof ItemFrame frame) {
            // The true flag forces the saved facing even if the frame would not normally attach
            // that way.
            frame.setFacingDirection(facing, true);
            frame.setRotation(rotation);
            if (item != null) {
                // Cloned again so the stored stack stays untouched if restore() runs more than
                // once. The false flag places the item without its sound.
                frame.setItem(item.clone(), false);
            }
        }
    }
}
