/*
 * Holds this mod's two deferred registers under MOD_ID: one for a global loot modifier codec and
 * one for the scrapping, shaped upgrade and smithing upgrade recipe serializers. register attaches
 * both to the mod event bus, and the SoulrendCore constructor calls it, so the entries exist when
 * Forge fires its registry events.
 */
package net.bradelin.soulrend_core;

import com.mojang.serialization.Codec;

import net.bradelin.soulrend_core.loot.LootStripModifier;
import net.bradelin.soulrend_core.recipe.scrapping.ScrappingRecipe;
import net.bradelin.soulrend_core.recipe.upgrade.UpgradeShapedRecipe;
import net.bradelin.soulrend_core.recipe.upgrade.UpgradeSmithingRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SoulrendCoreRegistries {
    private static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, SoulrendCore.MOD_ID);

    private static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, SoulrendCore.MOD_ID);

    static {
        // Registered in a static block without keeping the returned RegistryObject, because only
        // the codec entry under "loot_config" is needed.
        LOOT_MODIFIERS.register("loot_config", LootStripModifier.CODEC);
    }

    /**
     * Each supplier builds a new serializer instance when the registry event fires; these fields
     * resolve to that instance only after registration.
     */
    public static final RegistryObject<ScrappingRecipe.Serializer> SCRAPPING =
            RECIPE_SERIALIZERS.register("scrapping", ScrappingRecipe.Serializer::new);

    public static final RegistryObject<UpgradeShapedRecipe.Serializer> UPGRADE_SHAPED =
            RECIPE_SERIALIZERS.register("upgrade_shaped", UpgradeShapedRecipe.Serializer::new);
    public static final RegistryObject<UpgradeSmithingRecipe.Serializer> UPGRADE_SMITHING =
            RECIPE_SERIALIZERS.register("upgrade_smithing", UpgradeSmithingRecipe.Serializer::new);

    private SoulrendCoreRegistries() {
    }

    /**
     * Both registers must be attached here before the mod bus fires its registry events, or none
     * of the entries above get registered.
     */
    public static void register(IEventBus modEventBus) {
        LOOT_MODIFIERS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
    }
}
