// Stand-in for FamiliarsLib's AbstractSpellCastingPet: a familiar pet; the player who summoned it owns it.
package net.alshanex.familiarslib.entity;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public abstract class AbstractSpellCastingPet extends Mob {
    private LivingEntity summoner;

    protected AbstractSpellCastingPet(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public void setSummoner(LivingEntity summoner) {
        this.summoner = summoner;
    }

    public LivingEntity getSummoner() {
        return summoner;
    }

    public UUID getOwnerUUID() {
        return summoner == null ? null : summoner.m_20148_();
    }
}
