package net.bradelin.soulrend_core.recipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.bradelin.soulrend_core.SoulrendCore;
import net.bradelin.soulrend_core.util.ItemMatcher;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.ReloadableServerResources;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraft.world.item.crafting.SmithingTrimRecipe;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.TagsUpdatedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Removes the recipes {@link RecipeRulesConfig} describes, after every datapack load. */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RecipeRules {

    /** Never removed, whatever they produce: Soulrend's own recipes and every recipe KubeJS registers. */
    public static final Set<String> PROTECTED_NAMESPACES = Set.of(
            "soulrend_core", "soulrend",
            "kubejs");
    /** The path prefix KubeJS gives recipes registered without an id ({@code minecraft:kjs/...}). */
    private static final String KUBEJS_SCRIPT_PATH = "kjs/";

    /** The resources of the data load in progress; {@link TagsUpdatedEvent} does not reference them. */
    private static volatile ReloadableServerResources loading;

    private RecipeRules() {}

    @SubscribeEvent
    public static void onAddReloadListeners(final AddReloadListenerEvent event) {
        // Remembers this load's resources so that the tag event which ends the load can reach its
        // recipe manager.
        loading = event.getServerResources();
    }

    @SubscribeEvent
    public static void onTagsUpdated(final TagsUpdatedEvent event) {
        // Only the pass that finishes a server data load is handled.
        final var resources = loading;
        // Tag updates with any other cause, or with no load captured, are ignored.
        if (event.getUpdateCause() != TagsUpdatedEvent.UpdateCause.SERVER_DATA_LOAD || resources == null) return;
        // Cleared before applying, so a later tag update cannot run the rules twice against the
        // same resources.
        loading = null;
        // The config is read again on every load, so removals.toml edits take effect on /reload.
        apply(resources.m_206887_(), event.getRegistryAccess(), Rules.fromConfig());
    }

    /** Removes whatever the rules remove from the manager's recipes; a no-op when no id, namespace, output or
        input is set. A recipe whose check throws is kept and its id logged. */
    static void apply(final RecipeManager manager, final RegistryAccess registries, final Rules rules) {
        // With no rules at all, the manager's recipes are left untouched.
        if (rules.isEmpty()) return;
        final var kept = new ArrayList<Recipe<?>>();
        int removed = 0;
        final var unchecked = new ArrayList<ResourceLocation>();
        for (final var recipe : manager.m_44051_()) {
            boolean remove;
            try {
                remove = rules.removes(recipe, registries);
            } catch (final RuntimeException exception) {
                // A recipe whose check throws is kept rather than removed, and its id is reported
                // below.
                remove = false;
                unchecked.add(recipe.m_6423_());
            }
            if (remove) removed++;
            else kept.add(recipe);
        }
        // The recipe list is replaced only when something was removed. Otherwise the manager keeps
        // its own.
        if (removed > 0) manager.m_44024_(kept);
        SoulrendCore.LOGGER.info("removals.toml removed {} recipes", removed);
        if (!unchecked.isEmpty()) {
            SoulrendCore.LOGGER.warn("removals.toml could not check and kept {} recipes: {}", unchecked.size(), unchecked);
        }
    }

    static boolean isProtected(final ResourceLocation id) {
        // The kjs/ prefix is checked in every namespace. For example, minecraft:kjs/abc and
        // kubejs:anything are both protected.
        return PROTECTED_NAMESPACES.contains(id.m_135827_()) || id.m_135815_().startsWith(KUBEJS_SCRIPT_PATH);
    }

    /** Which recipes get removed, compiled from the {@code removals.toml} config. */
    public record Rules(Set<ResourceLocation> ids, Set<String> namespaces, ItemMatcher outputs, ItemMatcher inputs) {

        /** Reads and compiles the current config; skips malformed ids and logs named items that are not installed. */
        @SuppressWarnings("unchecked")
        static Rules fromConfig() {
            // Both matchers below add to this one set, so a single log line covers missing items
            // from byOutput and byInput.
            final var missingItems = new LinkedHashSet<String>();
            final var ids = new HashSet<ResourceLocation>();
            for (final var raw : RecipeRulesConfig.BY_ID.get()) {
                // Entries are trimmed before parsing. One that still fails to parse is skipped
                // with a warning.
                final var id = ResourceLocation.m_135820_(raw.trim());
                if (id == null) {
                    SoulrendCore.LOGGER.warn("Skipping malformed removals.toml entry '{}'", raw);
                    continue;
                }
                ids.add(id);
            }
            final var namespaces = new HashSet<String>();
            for (final var raw : RecipeRulesConfig.BY_MOD.get()) {
                // Blank entries are dropped and the rest trimmed. Namespaces are not otherwise
                // validated.
                if (!raw.isBlank()) namespaces.add(raw.trim());
            }
            final var rules = new Rules(Set.copyOf(ids), Set.copyOf(namespaces),
                    ItemMatcher.parse("removals.toml", (List<String>) RecipeRulesConfig.BY_OUTPUT.get(), missingItems),
                    ItemMatcher.parse("removals.toml", (List<String>) RecipeRulesConfig.BY_INPUT.get(), missingItems));
            if (!missingItems.isEmpty()) {
                SoulrendCore.LOGGER.info("removals.toml names {} items that are not installed: {}",
                                         missingItems.size(), missingItems);
            }
            return rules;
        }

        boolean isEmpty() {
            return ids.isEmpty() && namespaces.isEmpty() && outputs.isEmpty() && inputs.isEmpty();
        }

        boolean removes(final Recipe<?> recipe, final RegistryAccess registries) {
            final var id = recipe.m_6423_();
            // Protection is checked first, so no rule can remove a protected recipe, not even an
            // exact byId entry.
            if (isProtected(id)) return false;
            // The set lookups come before the result and ingredient checks, which can be costly or
            // throw.
            if (ids.contains(id) || namespaces.contains(id.m_135827_())) return true;
            // Reading the result can throw for a broken recipe; result() treats that as no output.
            if (!outputs.isEmpty() && outputs.matches(result(recipe, registries))) return true;
            return !inputs.isEmpty() && usesInput(recipe);
        }

        /** True when the recipe consumes one of the input items. Vanilla smithing transforms and trims are
            also checked slot by slot against the input items. */
        private boolean usesInput(final Recipe<?> recipe) {
            // A single matching stack in any ingredient is enough to remove the recipe.
            for (final var ingredient : recipe.m_7527_()) {
                for (final var stack : ingredient.m_43908_()) {
                    if (inputs.matches(stack)) return true;
                }
            }
            // Exact class match: only the vanilla smithing classes get the slot checks.
            if (recipe instanceof SmithingRecipe smithing && (recipe.getClass() == SmithingTransformRecipe.class
                    || recipe.getClass() == SmithingTrimRecipe.class)) {
                // Each listed item and each installed tag member is offered as a one-item stack to
                // the recipe's three slot tests.
                for (final var stack : inputStacks()) {
                    if (smithing.m_266166_(stack) || smithing.m_266343_(stack) || smithing.m_266253_(stack)) return true;
                }
            }
            return false;
        }

        private Collection<ItemStack> inputStacks() {
            final var stacks = new ArrayList<ItemStack>();
            inputs.items().forEach(item -> stacks.add(new ItemStack(item)));
            for (var tag : inputs.tags()) {
                // Tag members come from the item registry, so a tag with no installed items
                // contributes no stacks.
                for (var holder : BuiltInRegistries.f_257033_.m_206058_(tag)) stacks.add(new ItemStack(holder));
            }
            return stacks;
        }

        private static ItemStack result(final Recipe<?> recipe, final RegistryAccess registries) {
            try {
                final var result = recipe.m_8043_(registries);
                // A null result becomes the empty stack, so the output matcher never receives
                // null.
                return result == null ? ItemStack.f_41583_ : result;
            } catch (final RuntimeException exception) {
                return ItemStack.f_41583_;      // nothing matches output rules; the inputs may still hit
            }
        }
    }
}
