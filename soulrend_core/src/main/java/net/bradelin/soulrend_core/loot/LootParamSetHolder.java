package net.bradelin.soulrend_core.loot;

import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

/** Implemented by LootContext so modifiers can tell which param set a loot roll used (chest, entity, ...). */
public interface LootParamSetHolder {
    /**
     * Read by LootStripModifier. Any set other than the two it checks, including null, gets no
     * type-specific rule.
     */
    LootContextParamSet soulrendCore$getParamSet();

    void soulrendCore$setParamSet(LootContextParamSet paramSet);
}
