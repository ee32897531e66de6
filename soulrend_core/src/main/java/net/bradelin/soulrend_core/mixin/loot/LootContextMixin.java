/*
 * Gives every LootContext a LootContextParamSet slot. At the end of each of its two constructors,
 * the slot is filled from the LootParams the context was built from, whose own slot comes from
 * LootParamsMixin. Code holding a context reads or replaces the set through LootParamSetHolder.
 * The copy is taken once during construction, so a set stored on the LootParams afterwards does
 * not reach an existing context.
 */
package net.bradelin.soulrend_core.mixin.loot;

import net.bradelin.soulrend_core.loot.LootParamSetHolder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootDataResolver;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = LootContext.class, remap = false)
public abstract class LootContextMixin implements LootParamSetHolder {

    @Unique
    private LootContextParamSet soulrendCore$paramSet;

    @Inject(method = "<init>(Lnet/minecraft/world/level/storage/loot/LootParams;Lnet/minecraft/util/RandomSource;Lnet/minecraft/world/level/storage/loot/LootDataResolver;)V", at = @At("RETURN"), remap = false, require = 1)
    private void soulrendCore$copyParamSet(LootParams params, RandomSource random, LootDataResolver resolver, CallbackInfo ci) {
        // The cast works only because LootParamsMixin makes LootParams implement
        // LootParamSetHolder. Without that mixin applied, this throws ClassCastException.
        this.soulrendCore$paramSet = ((LootParamSetHolder) params).soulrendCore$getParamSet();
    }

    /**
     * This constructor also takes a table id. It gets the same copy, so contexts built through
     * either constructor carry the set.
     */
    @Inject(method = "<init>(Lnet/minecraft/world/level/storage/loot/LootParams;Lnet/minecraft/util/RandomSource;Lnet/minecraft/world/level/storage/loot/LootDataResolver;Lnet/minecraft/resources/ResourceLocation;)V", at = @At("RETURN"), remap = false, require = 1)
    private void soulrendCore$copyParamSetForTable(LootParams params, RandomSource random, LootDataResolver resolver, ResourceLocation table, CallbackInfo ci) {
        this.soulrendCore$paramSet = ((LootParamSetHolder) params).soulrendCore$getParamSet();
    }

    @Override
    public LootContextParamSet soulrendCore$getParamSet() {
        return this.soulrendCore$paramSet;
    }

    @Override
    public void soulrendCore$setParamSet(LootContextParamSet paramSet) {
        this.soulrendCore$paramSet = paramSet;
    }
}
