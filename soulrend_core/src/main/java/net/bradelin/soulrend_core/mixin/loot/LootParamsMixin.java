/*
 * Adds a settable LootContextParamSet slot to LootParams, exposed through LootParamSetHolder.
 * LootContextMixin copies this value into each context built from these params.
 */
package net.bradelin.soulrend_core.mixin.loot;

import net.bradelin.soulrend_core.loot.LootParamSetHolder;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(value = LootParams.class, remap = false)
public abstract class LootParamsMixin implements LootParamSetHolder {

    @Unique
    private LootContextParamSet soulrendCore$paramSet;

    @Override
    public LootContextParamSet soulrendCore$getParamSet() {
        return this.soulrendCore$paramSet;
    }

    @Override
    public void soulrendCore$setParamSet(LootContextParamSet paramSet) {
        this.soulrendCore$paramSet = paramSet;
    }
}
