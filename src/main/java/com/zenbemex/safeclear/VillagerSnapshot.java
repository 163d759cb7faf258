/*
 * Keeps a removed villager's location, profession, biome type, level and age. restore() spawns a
 * new villager and reapplies those values, so any other state is not carried over.
 */
package com.zenbemex.safeclear;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Villager;

/** Mémorise un villageois supprimé afin de le recréer fidèlement. */
record VillagerSnapshot(Location location,
                        Villager.Profession profession,
                        Villager.Type villagerType,
                        int level,
                        boolean adult) implements Undoable {

    static VillagerSnapshot of(Villager villager) {
        return new VillagerSnapshot(villager.getLocation(),
            villager.getProfession(),
            villager.getVillagerType(),
            villager.getVillagerLevel(),
            villager.isAdult());
    }

    @Override
    public void restore() {
        World world = location.getWorld();
        if (world == null) {
            return;
        }
        Entity spawned = world.spawnEntity(location, EntityType.VILLAGER);
        // The cast guard skips the settings if the spawn returned something other than a Villager.
        if (spawned instanceof Villager villager) {
            villager.setProfession(profession);
            villager.setVillagerType(villagerType);
            villager.setVillagerLevel(level);
            // Age is applied last, as adult or baby from the stored flag.
            if (adult) {
                villager.setAdult();
            } else {
                villager.setBaby();
            }
        }
    }
}
