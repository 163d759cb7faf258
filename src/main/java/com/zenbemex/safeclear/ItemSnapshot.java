/*
 * Keeps a dropped item's location and a clone of its stack. restore() drops a copy back at that
 * spot.
 */
package com.zenbemex.safeclear;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

/** Mémorise un item posé au sol supprimé. */
record ItemSnapshot(Location location, ItemStack itemStack) implements Undoable {

    static ItemSnapshot of(Item item) {
        return new ItemSnapshot(item.getLocation(), item.getItemStack().clone());
    }

    @Override
    public void restore() {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        Item spawned = world.dropItem(location, itemStack.clone());
        // Velocity is zeroed so the restored item stays where it was recorded instead of drifting
        // with any motion given at drop.
        spawned.setVelocity(new Vector(0, 0, 0));
    }
}
