/*
 * Keeps only the location and type of a removed entity. restore() spawns a fresh entity of that
 * type at the saved spot, so any other state is not brought back, and nothing happens when the
 * location has no world.
 */
package com.zenbemex.safeclear;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/** Mémorise une entité supprimée afin de pouvoir la recréer. */
record EntitySnapshot(Location location, EntityType entityType) implements Undoable {

    static EntitySnapshot of(Entity entity) {
        return new EntitySnapshot(entity.getLocation(), entity.getType());
    }

    @Override
    public void restore() {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        world.spawnEntity(location, entityType);
    }
}
