/*
 * Tests the recipe removal and scrapping rules read from TOML config files, and the upgrade recipe
 * types that carry item NBT over to the result. Tests write config text and datapack JSON under
 * the game directory. startServer then starts a new server, whose data load reads them. restore
 * writes back the config text saved in load, deletes the world folder and reloads after each test.
 * Checks list the recipe ids the server holds, or craft through host.craft and host.smith.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.GameHost;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

class RecipesTest {
    /**
     * NBT key under which the spell-book items keep their spell container.
     */
    private static final String SPELLS = "irons_spellbooks:spell_container";
    private static final String REMOVALS = "config/soulrend_core/recipes/removals.toml";
    private static final String SCRAPPING = "config/soulrend_core/recipes/scrapping.toml";
    private static GameHost host;
    /**
     * Config text as read before any test ran, written back by restore.
     */
    private static String removals;
    private static String scrapping;

    @BeforeAll
    static void load() throws IOException {
        host = TestGame.withPlayer(0);
        removals = Files.readString(file(REMOVALS));
        scrapping = Files.readString(file(SCRAPPING));
        // Registers these ids as plain items, so stacks and recipes that name them resolve.
        for (String id : List.of("examplemod:widget", "irons_spellbooks:iron_spell_book", "irons_spellbooks:gold_spell_book")) {
            ((ForgeRegistry<Item>) ForgeRegistries.ITEMS).register(id, new Item());
        }
    }

    @AfterEach
    void restore() throws IOException {
        write(REMOVALS, removals);
        write(SCRAPPING, scrapping);
        if (Files.exists(file("world"))) {
            try (var files = Files.walk(file("world"))) {
                // Reverse order deletes files before the folders that hold them, since a folder
                // must be empty to delete.
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        host.reloadChangedConfigs();
    }

    private static Path file(String path) {
        return FMLPaths.GAMEDIR.get().resolve(path);
    }

    private static void write(String path, String text) throws IOException {
        Files.createDirectories(file(path).getParent());
        Files.writeString(file(path), text);
    }

    /** A datapack recipe or tag, its JSON written with ' for ". */
    private static void data(String path, String json) throws IOException {
        // Everything goes into a single test datapack inside the world folder, which restore
        // deletes.
        write("world/datapacks/test/data/" + path + ".json", json.replace('\'', '"'));
    }

    private static String shapeless(String result, int count, String... ingredients) {
        // For example, shapeless("minecraft:stick", 4, "a", "b") gives ingredients
        // [{'item':'a'},{'item':'b'}] and a result of 4 sticks.
        return "{'type':'minecraft:crafting_shapeless','ingredients':[{'item':'" + String.join("'},{'item':'", ingredients)
                + "'}],'result':{'item':'" + result + "','count':" + count + "}}";
    }

    /** Template + diamond sword + netherite ingot make a netherite sword. */
    private static String smithing(String type) {
        return "{'type':'" + type + "','template':{'item':'minecraft:netherite_upgrade_smithing_template'},"
                + "'base':{'item':'minecraft:diamond_sword'},'addition':{'item':'minecraft:netherite_ingot'},"
                + "'result':{'item':'minecraft:netherite_sword'}}";
    }

    /** Starts a new server, whose data load reads the config files as they are now. */
    private static ServerPlayer startServer() {
        host.reloadChangedConfigs();
        return TestGame.player(TestGame.withPlayer(0));
    }

    private static Set<String> recipeIds() {
        Set<String> ids = new TreeSet<>();
        // Collects every recipe id held by the running server's recipe manager.
        host.server.m_129894_().m_44051_().forEach(recipe -> ids.add(recipe.m_6423_().toString()));
        return ids;
    }

    private static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    private static ItemStack craft(ServerPlayer player, ItemStack... stacks) {
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        // Fills the 3x3 grid from slot 0 in row order, so a fourth stack lands in slot 3, under
        // the first.
        for (int slot = 0; slot < stacks.length; slot++) grid.m_6836_(slot, stacks[slot]);
        return host.craft(player, grid);
    }

    private static int count(ServerPlayer player, String id) {
        // Counts that item in the player's inventory, which is where crafted results and extras
        // end up in these tests.
        return player.m_150109_().m_18947_(stack(id).m_41720_());
    }

    @Test
    void removalsDropRecipesByOutputAndModButKeepSoulrendAndKubeJsOnes() throws IOException {
        // byOutput drops stick recipes and byMod drops examplemod ones. Those in the kubejs and
        // soulrend_core namespaces are kept.
        write(REMOVALS, "[remove]\nbyOutput = [\"minecraft:stick\"]\nbyMod = [\"examplemod\"]\n");
        data("minecraft/recipes/stick", shapeless("minecraft:stick", 4, "minecraft:oak_planks"));
        data("examplemod/recipes/widget", shapeless("examplemod:widget", 1, "minecraft:bone"));
        data("kubejs/recipes/stick", shapeless("minecraft:stick", 4, "minecraft:oak_planks", "minecraft:oak_planks"));
        data("soulrend_core/recipes/stick", shapeless("minecraft:stick", 1, "minecraft:bone", "minecraft:bone"));
        ServerPlayer player = startServer();

        assertEquals(Set.of("kubejs:stick", "soulrend_core:stick"), recipeIds());
        // Planks alone and bone alone craft nothing now. Two planks still use the kept kubejs
        // recipe for 4 sticks.
        assertTrue(craft(player, stack("minecraft:oak_planks")).m_41619_());
        assertTrue(craft(player, stack("minecraft:bone")).m_41619_());
        assertEquals(4, craft(player, stack("minecraft:oak_planks"), stack("minecraft:oak_planks")).m_41613_());
        assertEquals(4, count(player, "minecraft:stick"));
    }

    @Test
    void scrappingEntriesBecomeServedRecipesWhoseExtrasGoToTheCrafter() throws IOException {
        // Each entry reads "[Nx] input = count output, ...". Only the iron sword entry becomes a
        // recipe, with the id soulrend_core:scrapping/minecraft/iron_sword. The entries naming
        // create items do not.
        write(SCRAPPING, "[scrapping]\nrecipes = [\"2x minecraft:iron_sword = 1 minecraft:iron_ingot, 2 minecraft:stick\","
                + " \"create:shaft = 1 minecraft:stick\", \"minecraft:bone = 1 create:andesite_alloy\"]\n");
        ServerPlayer player = startServer();

        assertEquals(Set.of("soulrend_core:scrapping/minecraft/iron_sword"), recipeIds());
        TransientCraftingContainer grid = new TransientCraftingContainer(3, 3);
        // Two swords in slots 4 and 8 match the 2x entry. The test expects one iron ingot in the
        // inventory, the 2 sticks there too, and both swords used up.
        grid.m_6836_(4, stack("minecraft:iron_sword"));
        grid.m_6836_(8, stack("minecraft:iron_sword"));
        assertTrue(host.craft(player, grid).m_150930_(stack("minecraft:iron_ingot").m_41720_()));
        assertEquals(1, count(player, "minecraft:iron_ingot"));
        assertEquals(2, count(player, "minecraft:stick"));
        assertTrue(grid.m_280657_().stream().allMatch(ItemStack::m_41619_));
    }

    @Test
    void upgradeRecipesCarryTheKeptIngredientsNbtToTheResult() throws IOException {
        // 'keep':'S' names the key whose stack gives its NBT to the result. The sword below
        // carries Sharpness 3 and a custom name.
        data("soulrend_core/recipes/diamond_sword", "{'type':'soulrend_core:upgrade_shaped','pattern':['D','S'],"
                + "'key':{'D':{'item':'minecraft:diamond'},'S':{'item':'minecraft:iron_sword'}},'keep':'S',"
                + "'result':{'item':'minecraft:diamond_sword'}}");
        data("soulrend_core/recipes/netherite_sword", smithing("soulrend_core:upgrade_smithing"));
        ServerPlayer player = startServer();
        ItemStack sword = stack("minecraft:iron_sword");
        CompoundTag sharpness = new CompoundTag();
        sharpness.m_128359_("id", "minecraft:sharpness");
        sharpness.m_128405_("lvl", 3);
        ListTag enchantments = new ListTag();
        enchantments.add(sharpness);
        sword.m_41784_().m_128365_("Enchantments", enchantments);
        CompoundTag display = new CompoundTag();
        display.m_128359_("Name", "{\"text\":\"Edge\"}");
        sword.m_41784_().m_128365_("display", display);

        // Diamond in slot 0 over the sword in slot 3 forms the D/S column. The diamond sword must
        // carry the iron sword's tag unchanged, and smithing it on into netherite must keep that
        // same tag.
        ItemStack diamond = craft(player, stack("minecraft:diamond"), ItemStack.f_41583_, ItemStack.f_41583_, sword.m_41777_());
        assertTrue(diamond.m_150930_(stack("minecraft:diamond_sword").m_41720_()));
        assertEquals(sword.m_41783_(), diamond.m_41783_());
        ItemStack netherite = host.smith(player, new SimpleContainer(stack("minecraft:netherite_upgrade_smithing_template"),
                diamond, stack("minecraft:netherite_ingot")));
        assertTrue(netherite.m_150930_(stack("minecraft:netherite_sword").m_41720_()));
        assertEquals(sword.m_41783_(), netherite.m_41783_());
    }

    @Test
    void removalRulesKeepKjsPathsAndMatchInputsIdsAndSkipMalformedLines() throws IOException {
        // Entries that are not valid ids, such as "Not An Id!", "bad id!" and "?", are skipped
        // while the valid ones still apply. The # entry is an item tag.
        write(REMOVALS, "[remove]\nbyId = [\"minecraft:iron_sword\", \"Not An Id!\"]\nbyOutput = [\"bad id!\", \"minecraft:stick\"]\n"
                + "byInput = [\"#soulrend:deleted_items\", \"minecraft:netherite_ingot\", \"?\"]\n");
        // Of the four scrapping lines, only one recipe id results,
        // soulrend_core:scrapping/minecraft/bone. "nonsense" is skipped.
        write(SCRAPPING, "[scrapping]\nrecipes = [\"nonsense\", \"10x minecraft:bone = 1 minecraft:stick\","
                + " \"minecraft:bone = 2 minecraft:stick, 65 minecraft:diamond\", \"minecraft:bone = 1 minecraft:arrow\"]\n");
        data("soulrend/tags/items/deleted_items", "{'values':['minecraft:emerald']}");
        data("minecraft/recipes/kjs/stick", shapeless("minecraft:stick", 1, "minecraft:bone"));
        data("soulrend/recipes/stick", shapeless("minecraft:stick", 2, "minecraft:bone"));
        data("minecraft/recipes/iron_sword", shapeless("minecraft:iron_sword", 1, "minecraft:iron_ingot"));
        data("minecraft/recipes/diamond", shapeless("minecraft:diamond", 1, "minecraft:emerald"));
        data("minecraft/recipes/iron_ingot", shapeless("minecraft:iron_ingot", 1, "minecraft:iron_nugget"));
        data("minecraft/recipes/netherite_sword", smithing("minecraft:smithing_transform"));
        startServer();

        // Kept: the kjs path under minecraft, and soulrend:stick despite the stick output rule.
        // Also kept are iron_ingot, which no rule matches, and the bone scrapping. The iron_sword
        // recipe goes by id, the diamond recipe by its emerald input in the tag, and the netherite
        // smithing by its ingot input.
        assertEquals(Set.of("minecraft:kjs/stick", "soulrend:stick", "minecraft:iron_ingot",
                "soulrend_core:scrapping/minecraft/bone"), recipeIds());
    }

    @Test
    void anUpgradeRecipeMergesTheLargestSourceAndMovesUnlockedSpellsIntoItsResultOnlyWhenAllFit() throws IOException {
        // The result brings its own spell container, with 3 slots and spell a in slot 0, plus its
        // own Kept tag.
        data("soulrend_core/recipes/gold_spell_book", "{'type':'soulrend_core:upgrade_shaped','pattern':['BGB'],'key':{'G':{'item':'minecraft:gold_ingot'},"
                + "'B':{'item':'irons_spellbooks:iron_spell_book'}},'keep':'B','result':{'item':'irons_spellbooks:gold_spell_book',"
                + "'nbt':{'" + SPELLS + "':{'maxSpells':3,'data':[{'index':0,'id':'a'}]},'Kept':'result'}}}");
        ServerPlayer player = startServer();
        ItemStack small = stack("irons_spellbooks:iron_spell_book");
        small.m_41784_().m_128359_("Kept", "small");
        ItemStack large = stack("irons_spellbooks:iron_spell_book");
        large.m_41784_().m_128365_(SPELLS, spells(1, true, "b", "c"));
        large.m_41784_().m_128359_("Kept", "large");

        // Small has only Kept; large has b and c with c locked, and maxSpells 1. The merge takes
        // large's Kept, and of its spells only the unlocked b moves, into slot 1 beside a, keeping
        // the result's 3 slots.
        CompoundTag merged = craft(player, small.m_41777_(), stack("minecraft:gold_ingot"), large.m_41777_()).m_41783_();
        assertEquals("large", merged.m_128461_("Kept"));
        assertEquals(spells(3, false, "a", "b"), merged.m_128469_(SPELLS), "the result's spell and the book's unlocked one in a free slot");

        large.m_41784_().m_128365_(SPELLS, spells(3, false, "b", "c", "d"));
        // b, c and d are all unlocked, but they cannot all fit beside a in 3 slots. So none of
        // them move, and only a remains.
        merged = craft(player, small, stack("minecraft:gold_ingot"), large).m_41783_();
        assertEquals(1, merged.m_128469_(SPELLS).m_128437_("data", 10).size(), "b, c and d do not all fit beside a");
    }

    /** Iron's spell container with the given spells in slots 0, 1, ...; the last one locked when asked. */
    private static CompoundTag spells(int maxSpells, boolean lastLocked, String... ids) {
        // For example, spells(1, true, "b", "c") gives maxSpells 1 and data [{index 0, id b},
        // {index 1, id c, locked true}].
        ListTag data = new ListTag();
        for (int i = 0; i < ids.length; i++) {
            CompoundTag spell = new CompoundTag();
            spell.m_128405_("index", i);
            spell.m_128359_("id", ids[i]);
            if (lastLocked && i == ids.length - 1) spell.m_128379_("locked", true);
            data.add(spell);
        }
        CompoundTag container = new CompoundTag();
        container.m_128405_("maxSpells", maxSpells);
        container.m_128365_("data", data);
        return container;
    }
}
