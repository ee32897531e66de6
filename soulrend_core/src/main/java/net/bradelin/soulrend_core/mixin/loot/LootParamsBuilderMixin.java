/*
 * Records on each built LootParams the context param set it was created with. It does this by
 * casting the returned object to LootParamSetHolder as Builder.create returns.
 */
package net.bradelin.soulrend_core.mixin.loot;

import net.bradelin.soulrend_core.loot.LootParamSetHolder;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = LootParams.Builder.class, remap = false)
public abstract class LootParamsBuilderMixin {

    /**
     * The method is listed under both its readable name and m_287235_, so it matches whichever
     * name is present. With require = 1, the load fails if neither is found.
     */
    @Inject(method = {
            "create(Lnet/minecraft/world/level/storage/loot/parameters/LootContextParamSet;)Lnet/minecraft/world/level/storage/loot/LootParams;",
            "m_287235_(Lnet/minecraft/world/level/storage/loot/parameters/LootContextParamSet;)Lnet/minecraft/world/level/storage/loot/LootParams;"
    }, at = @At("RETURN"), remap = false, require = 1)
    private void soulrendCore$keepParamSet(LootContextParamSet paramSet, CallbackInfoReturnable<LootParams> cir) {
        ((LootParamSetHolder) cir.getReturnValue()).soulrendCore$setParamSet(paramSet);
    }
}
