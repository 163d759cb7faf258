// Stand-in for the Paper server API: entity types, with their class and whether they live.
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM(Item.class, false),
    ITEM_FRAME(ItemFrame.class, false),
    GLOW_ITEM_FRAME(ItemFrame.class, false),
    VILLAGER(Villager.class, true),
    PLAYER(Player.class, true),
    BAT, COW, CREEPER, PHANTOM, SKELETON, WANDERING_TRADER, ZOMBIE;

    private final Class<? extends Entity> entityClass;
    private final boolean alive;

    /**
     * Unlike Bukkit, which gives for example Cow.class, these types report plain Entity.
     */
    EntityType() {
        this(Entity.class, true);
    }

    EntityType(Class<? extends Entity> entityClass, boolean alive) {
        this.entityClass = entityClass;
        this.alive = alive;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }

    public boolean isAlive() {
        return alive;
    }
}
