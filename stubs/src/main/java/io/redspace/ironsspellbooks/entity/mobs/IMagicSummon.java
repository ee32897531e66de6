// Stand-in for Iron's Spellbooks' IMagicSummon: a summoned mob that knows its summoner.
package io.redspace.ironsspellbooks.entity.mobs;

import net.minecraft.world.entity.Entity;

public interface IMagicSummon {
    Entity getSummoner();
}
