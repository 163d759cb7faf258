// Stand-in for the Paper server API: a villager with profession, biome type, level and age.
package org.bukkit.entity;

import org.bukkit.Location;

public class Villager extends Entity {
    public enum Profession {
        NONE, ARMORER, BUTCHER, CARTOGRAPHER, CLERIC, FARMER, FISHERMAN, FLETCHER, LEATHERWORKER,
        LIBRARIAN, MASON, NITWIT, SHEPHERD, TOOLSMITH, WEAPONSMITH
    }

    public enum Type {
        PLAINS
    }

    private Profession profession = Profession.NONE;
    private Type villagerType = Type.PLAINS;
    private int level = 1;
    private boolean adult = true;

    public Villager(EntityType type, Location location) {
        super(type, location);
    }

    public Profession getProfession() {
        return profession;
    }

    public void setProfession(Profession profession) {
        this.profession = profession;
    }

    public Type getVillagerType() {
        return villagerType;
    }

    public void setVillagerType(Type villagerType) {
        this.villagerType = villagerType;
    }

    public int getVillagerLevel() {
        return level;
    }

    /**
     * Any int is stored here, while Bukkit rejects levels outside 1 to 5 with
     * IllegalArgumentException.
     */
    public void setVillagerLevel(int level) {
        this.level = level;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult() {
        adult = true;
    }

    public void setBaby() {
        adult = false;
    }

    @Override
    public String toString() {
        return super.toString() + " profession=" + profession + " level=" + level + (adult ? "" : " baby");
    }
}
