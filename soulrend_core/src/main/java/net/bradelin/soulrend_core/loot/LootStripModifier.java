package net.bradelin.soulrend_core.loot;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.bradelin.soulrend_core.util.ItemMatcher;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * Strips entries by type: chests (all loot and chest-specific), mobs (all loot and mob-specific),
 * everything else by the all-loot rule only. Entries live in the rules singleton so config saves
 * apply without reloading datapacks; removal is skipped entirely when both sets are empty.
 */
public final class LootStripModifier extends LootModifier {
    /**
     * Memoized so codec() returns the same codec instance on every call.
     */
    public static final Supplier<Codec<LootStripModifier>> CODEC = Suppliers.memoize(() ->
            RecordCodecBuilder.create(instance -> codecStart(instance).apply(instance, LootStripModifier::new)));

    private LootStripModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        LootStripRules rules = LootStripRules.get();
        var everywhere = rules.allLoot();
        // The cast needs every LootContext to implement LootParamSetHolder. Rules are fetched per
        // roll, so a config save applies from the next roll.
        var byType = forType(rules, ((LootParamSetHolder) context).soulrendCore$getParamSet());
        if (!everywhere.isEmpty() || !byType.isEmpty()) {
            // One pass removes any stack matched by either list.
            generatedLoot.removeIf(stack -> everywhere.matches(stack) || byType.matches(stack));
        }
        return generatedLoot;
    }

    /**
     * Compared by identity. Only these two sets get a type-specific matcher; any other yields
     * EMPTY, so only allLoot applies.
     */
    private static ItemMatcher forType(LootStripRules rules, LootContextParamSet paramSet) {
        if (paramSet == LootContextParamSets.f_81411_) return rules.chestLoot();
        if (paramSet == LootContextParamSets.f_81415_) return rules.mobLoot();
        return ItemMatcher.EMPTY;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
