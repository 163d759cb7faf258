// Stand-in for the Paper server API: fired before a living entity joins its world.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.Cancellable;

/**
 * Unlike Bukkit, it has no getEntity and is not an Event subclass with a HandlerList.
 */
public class CreatureSpawnEvent implements Cancellable {
    public enum SpawnReason {
        NATURAL, SPAWNER_EGG, EGG, DISPENSE_EGG, BREEDING, COMMAND, SPAWNER, CUSTOM
    }

    private final Entity entity;
    private final SpawnReason spawnReason;
    private boolean cancelled;

    public CreatureSpawnEvent(Entity entity, SpawnReason spawnReason) {
        this.entity = entity;
        this.spawnReason = spawnReason;
    }

    public EntityType getEntityType() {
        return entity.getType();
    }

    public SpawnReason getSpawnReason() {
        return spawnReason;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
