// Stand-in for Iron's Spellbooks' SummonedVex: a vex a player conjures; its summoner owns it.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.level.Level;

public class SummonedVex extends Vex implements IMagicSummon {
    private LivingEntity summoner;

    public SummonedVex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    public void setSummoner(LivingEntity summoner) {
        this.summoner = summoner;
    }

    @Override
    public Entity getSummoner() {
        return summoner;
    }
}
