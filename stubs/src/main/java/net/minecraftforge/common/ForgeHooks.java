// Stand-in for Forge's ForgeHooks: the attack, damage, tick and looting hooks that post LivingAttackEvent, LivingDamageEvent, LivingTickEvent and LootingLevelEvent, and the global loot modifiers run over a roll.
package net.minecraftforge.common;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;

public final class ForgeHooks {
    private ForgeHooks() {
    }

    /** False when a LivingAttackEvent listener canceled the attack. */
    public static boolean onLivingAttack(LivingEntity entity, DamageSource source, float amount) {
        // Forge returns true for any player without posting, since players post this event from
        // their own hook. This stub posts it for every entity.
        return !MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(entity, source, amount));
    }

    public static float onLivingDamage(LivingEntity entity, DamageSource source, float amount) {
        LivingDamageEvent event = new LivingDamageEvent(entity, source, amount);
        return MinecraftForge.EVENT_BUS.post(event) ? 0.0F : event.getAmount();
    }

    /** modifyLoot: each loaded global loot modifier in turn, given what the one before left. */
    public static ObjectArrayList<ItemStack> modifyLoot(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (IGlobalLootModifier modifier : LootModifierManager.getAllLootMods()) generatedLoot = modifier.apply(generatedLoot, context);
        return generatedLoot;
    }

    /** True when a listener canceled the entity's tick. */
    public static boolean onLivingTick(LivingEntity entity) {
        return MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(entity));
    }

    /** The looting level a death's drops roll with: the killer's enchantment (none exist here), as LootingLevelEvent leaves it. */
    public static int getLootingLevel(LivingEntity target, DamageSource cause) {
        LootingLevelEvent event = new LootingLevelEvent(target, cause, 0);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getLootingLevel();
    }
}
