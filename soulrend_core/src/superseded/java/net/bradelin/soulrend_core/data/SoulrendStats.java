/*
 * Maps six stat indexes to attribute bonuses and turns a player's stored stat levels into
 * attribute modifiers. applyAttributeModifiers reads the levels from SoulrendPlayerData and, for
 * each stat and each of its bonuses, replaces one modifier whose id is derived from the stat index
 * and the attribute id. Each modifier's amount is the stat level times the bonus's per-point
 * value.
 */
package net.bradelin.soulrend_core.data;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Defines the six Soulrend stats and the attribute bonuses granted by those
 * stats.
 */
public final class SoulrendStats {
    public static final int CONSTITUTION = 0;
    public static final int STRENGTH = 1;
    public static final int AGILITY = 2;
    public static final int INTELLIGENCE = 3;
    public static final int LUCKINESS = 4;
    public static final int FOCUS = 5;
    /**
     * The index constants above follow the order of DEFINITIONS; STAT_COUNT sizes every stat-level
     * array.
     */
    public static final int STAT_COUNT = 6;
    /**
     * Per-stat cap that SoulrendPlayerData uses when clamping levels and when checking
     * allocations.
     */
    public static final int MAX_STAT_LEVEL = 30;

    /**
     * Each stat grants additive attribute bonuses per stat level.
     */
    public static final List<StatDefinition> DEFINITIONS = List.of(
            new StatDefinition("constitution", List.of(
                    bonus("minecraft:generic.max_health", 1.0D),
                    bonus("minecraft:generic.armor_toughness", 0.05D)
            )),
            new StatDefinition("strength", List.of(
                    bonus("minecraft:generic.attack_damage", 0.15D),
                    bonus("attributeslib:armor_shred", 0.015D)
            )),
            new StatDefinition("agility", List.of(
                    bonus("minecraft:generic.movement_speed", 0.005D),
                    bonus("attributeslib:arrow_damage", 0.015D)
            )),
            new StatDefinition("intelligence", List.of(
                    bonus("irons_spellbooks:spell_power", 0.005D),
                    bonus("irons_spellbooks:max_mana", 1.0D)
            )),
            new StatDefinition("luckiness", List.of(
                    bonus("minecraft:generic.luck", 0.04D),
                    bonus("attributeslib:experience_gained", 0.01D)
            )),
            new StatDefinition("focus", List.of(
                    bonus("irons_spellbooks:max_mana", 1.0D),
                    bonus("irons_spellbooks:mana_regen", 0.15D)
            ))
    );

    private SoulrendStats() {
    }

    public static StatDefinition definition(int statIndex) {
        // Out-of-range indexes are clamped to the first or last stat rather than throwing.
        return DEFINITIONS.get(Math.max(0, Math.min(STAT_COUNT - 1, statIndex)));
    }

    /**
     * Reapplies the attribute modifiers of all six stats from the player's
     * stored stat levels.
     */
    public static void applyAttributeModifiers(ServerPlayer player) {
        // Example: constitution level 10 yields +10 max health and +0.5 armor toughness. The
        // returned array always has STAT_COUNT entries, matching DEFINITIONS.
        int[] statLevels = SoulrendPlayerData.getStatLevels(player);
        for (int statIndex = 0; statIndex < DEFINITIONS.size(); statIndex++) {
            StatDefinition definition = DEFINITIONS.get(statIndex);
            int statLevel = statLevels[statIndex];
            for (AttributeBonus bonus : definition.bonuses()) {
                applyBonus(player, statIndex, definition, statLevel, bonus);
            }
        }
    }

    private static void applyBonus(
            ServerPlayer player,
            int statIndex,
            StatDefinition definition,
            int statLevel,
            AttributeBonus bonus
    ) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(bonus.attributeId());
        if (attribute == null) {
            // Attributes from optional mods may be missing from the registry.
            return;
        }

        // Null when the player has no instance of this attribute, in which case the bonus is
        // skipped.
        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) {
            return;
        }

        UUID modifierId = modifierId(statIndex, bonus.attributeId());
        // The old modifier is removed first so that repeated calls replace it rather than stack; a
        // level of 0 then leaves no modifier at all.
        instance.m_22120_(modifierId);

        double amount = statLevel * bonus.amountPerPoint();
        if (Math.abs(amount) < 1.0E-7D) {
            return;
        }

        instance.m_22118_(new AttributeModifier(
                modifierId,
                "Soulrend " + definition.id(),
                amount,
                bonus.operation()
        ));
    }

    private static AttributeBonus bonus(String attributeId, double amountPerPoint) {
        // Every bonus is a flat addition to the attribute value.
        return new AttributeBonus(
                ResourceLocation.parse(attributeId),
                amountPerPoint,
                AttributeModifier.Operation.ADDITION
        );
    }

    private static UUID modifierId(int statIndex, ResourceLocation attributeId) {
        // The id depends only on the stat index and the attribute, so it is the same on every call
        // and the removal above finds the previous modifier. Intelligence and focus both add max
        // mana but get different ids, so their bonuses stack.
        String value = "soulrend_core:stat/" + statIndex + "/" + attributeId;
        return UUID.nameUUIDFromBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    public record StatDefinition(String id, List<AttributeBonus> bonuses) {
    }

    public record AttributeBonus(
            ResourceLocation attributeId,
            double amountPerPoint,
            AttributeModifier.Operation operation
    ) {
    }
}
