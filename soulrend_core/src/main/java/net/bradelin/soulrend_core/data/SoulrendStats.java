/*
 * Turns six levelling stats into attribute modifiers on server players. Stat definitions are
 * parsed from StatsConfig on first use and cached in a volatile field. A config reload clears that
 * cache, strips each online player's modifiers using the old definitions, reapplies them from the
 * new ones and sends the bonuses to the client. Client lookups read a copy handed to
 * setClientDefinitions, or the server list until one arrives. Each modifier UUID is derived from
 * the stat index and attribute id, so applying again replaces a modifier rather than stacking
 * another.
 */
package net.bradelin.soulrend_core.data;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.bradelin.soulrend_core.network.SoulrendNetwork;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SoulrendStats {

    /**
     * These indices address IDS, every definition list and the per-player level array, so
     * STAT_COUNT has to match the six entries in IDS and in StatsConfig's defaults.
     */
    public static final int CONSTITUTION = 0;
    public static final int STRENGTH = 1;
    public static final int AGILITY = 2;
    public static final int INTELLIGENCE = 3;
    public static final int LUCKINESS = 4;
    public static final int FOCUS = 5;
    public static final int STAT_COUNT = 6;
    public static final int MAX_STAT_LEVEL = 30;
    public static final List<String> IDS = List.of("constitution", "strength", "agility", "intelligence", "luckiness", "focus");

    /**
     * Null means nothing is parsed yet; volatile so a reset written from the config event is seen
     * by other threads.
     */
    private static volatile List<StatDefinition> serverDefinitions;
    private static volatile List<StatDefinition> clientDefinitions;

    private SoulrendStats() {
    }

    /**
     * Parses on the first read after a reset, then serves the cached list.
     */
    public static List<StatDefinition> serverDefinitions() {
        List<StatDefinition> definitions = serverDefinitions;
        if (definitions == null) {
            definitions = StatsConfig.definitions();
            serverDefinitions = definitions;
        }
        return definitions;
    }

    public static StatDefinition clientDefinition(int statIndex) {
        List<StatDefinition> definitions = clientDefinitions;
        if (definitions == null) {
            definitions = serverDefinitions();
        }
        // Out-of-range indices are clamped, so -1 reads constitution and 9 reads focus.
        return definitions.get(Math.max(0, Math.min(STAT_COUNT - 1, statIndex)));
    }

    public static void setClientDefinitions(List<StatDefinition> definitions) {
        // List.copyOf stores an unmodifiable copy and throws on null elements.
        clientDefinitions = List.copyOf(definitions);
    }

    /**
     * Needs at least STAT_COUNT levels from SoulrendPlayerData; each bonus becomes one ADDITION
     * modifier worth level times amount per point.
     */
    public static void applyAttributeModifiers(ServerPlayer player) {
        List<StatDefinition> definitions = serverDefinitions();
        int[] statLevels = SoulrendPlayerData.getStatLevels(player);
        for (int statIndex = 0; statIndex < STAT_COUNT; statIndex++) {
            StatDefinition definition = definitions.get(statIndex);
            for (AttributeBonus bonus : definition.bonuses()) {
                applyBonus(player, statIndex, definition, statLevels[statIndex], bonus);
            }
        }
    }

    public static void reload(Collection<ServerPlayer> players) {
        // The old definitions are kept until the bonuses have been torn down again, so each
        // player's stale modifiers are removed by exactly the UUIDs they were applied under.
        List<StatDefinition> previous = serverDefinitions;
        // With the cache cleared, the first applyAttributeModifiers call below parses the current
        // config and later players reuse it.
        serverDefinitions = null;
        for (ServerPlayer player : players) {
            if (previous != null) {
                removeAttributeModifiers(player, previous);
            }
            applyAttributeModifiers(player);
            SoulrendNetwork.sendStatBonuses(player);
        }
    }

    @SubscribeEvent
    public static void onConfigChanged(ModConfigEvent event) {
        // Only this mod's stats spec matters; events for other configs return here.
        if (event.getConfig().getSpec() != StatsConfig.SPEC) {
            return;
        }
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // A reload with a running server is handed to the server thread through execute because it
        // changes player attributes; loading, or no server, only drops the cache so the next read
        // parses.
        if (event instanceof ModConfigEvent.Reloading && server != null) {
            server.execute(() -> reload(server.m_6846_().m_11314_()));
        } else {
            serverDefinitions = null;
        }
    }

    /**
     * Level 10 with 0.15 per point gives a 1.5 modifier; level 0 leaves only the removal.
     */
    private static void applyBonus(ServerPlayer player, int statIndex, StatDefinition definition, int statLevel, AttributeBonus bonus) {
        AttributeInstance instance = attributeInstance(player, bonus.attributeId());
        // Null when the attribute is unregistered or the player has no instance of it, and the
        // bonus is then skipped.
        if (instance == null) {
            return;
        }
        UUID modifierId = modifierId(statIndex, bonus.attributeId());
        // Removing under the fixed UUID first is what lets a new level replace the old amount.
        instance.m_22120_(modifierId);
        double amount = statLevel * bonus.amountPerPoint();
        // Amounts this close to zero are treated as zero and add no modifier.
        if (Math.abs(amount) < 1.0E-7) {
            return;
        }
        instance.m_22118_(new AttributeModifier(modifierId, "Soulrend " + definition.id(), amount, AttributeModifier.Operation.ADDITION));
    }

    /**
     * Walks the given list rather than the cache, so the UUIDs match those the old definitions
     * applied.
     */
    private static void removeAttributeModifiers(ServerPlayer player, List<StatDefinition> definitions) {
        for (int statIndex = 0; statIndex < definitions.size(); statIndex++) {
            for (AttributeBonus bonus : definitions.get(statIndex).bonuses()) {
                AttributeInstance instance = attributeInstance(player, bonus.attributeId());
                if (instance != null) {
                    instance.m_22120_(modifierId(statIndex, bonus.attributeId()));
                }
            }
        }
    }

    private static AttributeInstance attributeInstance(ServerPlayer player, ResourceLocation attributeId) {
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attributeId);
        return attribute == null ? null : player.m_21051_(attribute);
    }

    /**
     * Name-based UUID of e.g. "soulrend_core:stat/1/minecraft:generic.attack_damage", identical on
     * every call for the same stat and attribute.
     */
    private static UUID modifierId(int statIndex, ResourceLocation attributeId) {
        String value = "soulrend_core:stat/" + statIndex + "/" + attributeId;
        return UUID.nameUUIDFromBytes(value.getBytes(StandardCharsets.UTF_8));
    }

    public record AttributeBonus(ResourceLocation attributeId, double amountPerPoint) {
    }

    public record StatDefinition(String id, List<AttributeBonus> bonuses) {
    }
}
