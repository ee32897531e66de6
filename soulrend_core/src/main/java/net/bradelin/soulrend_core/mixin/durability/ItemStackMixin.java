/*
 * Changes durability loss for every non-armor ItemStack while DurabilityProtection is enabled.
 * Before the damage method runs, the incoming amount is replaced by
 * DurabilityProtection.limitDamage's result. After it runs, a true result is forced to false.
 * Armor items and disabled protection skip both hooks, and non-positive amounts skip the first
 * one.
 */
package net.bradelin.soulrend_core.mixin.durability;

import net.bradelin.soulrend_core.compat.durability.DurabilityProtection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = ItemStack.class, remap = false)
public abstract class ItemStackMixin {
    /**
     * ordinal 0 with argsOnly selects the first int parameter, the amount. The value returned here
     * replaces that amount before the method body sees it.
     */
    @ModifyVariable(
            method = {
                    "hurt(ILnet/minecraft/util/RandomSource;Lnet/minecraft/server/level/ServerPlayer;)Z",
                    "m_220157_(ILnet/minecraft/util/RandomSource;Lnet/minecraft/server/level/ServerPlayer;)Z"
            },
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            remap = false,
            require = 1,
            allow = 1
    )
    private int soulrendCore$limitDurabilityDamage(int amount) {
        // Zero or negative amounts pass through untouched, so limitDamage only ever receives
        // positive requests.
        if (!DurabilityProtection.isEnabled() || amount <= 0) {
            return amount;
        }

        ItemStack stack = (ItemStack) (Object) this;
        if (stack.m_41720_() instanceof ArmorItem) {
            return amount;
        }

        // Passes the requested amount and two values read from the stack to limitDamage. Its
        // return value becomes the damage the original method applies.
        return DurabilityProtection.limitDamage(amount, stack.m_41773_(), stack.m_41776_());
    }

    @Inject(
            method = {
                    "hurt(ILnet/minecraft/util/RandomSource;Lnet/minecraft/server/level/ServerPlayer;)Z",
                    "m_220157_(ILnet/minecraft/util/RandomSource;Lnet/minecraft/server/level/ServerPlayer;)Z"
            },
            at = @At("RETURN"),
            remap = false,
            cancellable = true,
            require = 1
    )
    private void soulrendCore$preventDurabilityBreak(
            int amount,
            RandomSource random,
            ServerPlayer player,
            CallbackInfoReturnable<Boolean> callback
    ) {
        // A false result is left alone, and so is any result while protection is off. Only a true
        // result on a non-armor stack gets rewritten.
        if (!callback.getReturnValueZ() || !DurabilityProtection.isEnabled()) {
            return;
        }

        // This is the same armor check as the first hook, so armor keeps its unmodified behaviour
        // in both steps.
        if (((ItemStack) (Object) this).m_41720_() instanceof ArmorItem) {
            return;
        }

        callback.setReturnValue(false);
    }
}
