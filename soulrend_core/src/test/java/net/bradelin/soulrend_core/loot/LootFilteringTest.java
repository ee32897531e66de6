/*
 * Exercises the loot filter driven by loot.toml. Each test replaces loot tables with fixed item
 * lists, splices entries into the four filter lists, then rolls tables or kills entities and
 * compares the resulting item ids. The expected results show the scope of each list: allLoot
 * applies to every roll, chestLoot to chest tables, mobLoot to entity tables, and mobDeathDrops to
 * what a dying mob drops. A player's death is left alone. saveLoot returns the untouched text so
 * restoreLoot can put it back at the end.
 */
package net.bradelin.soulrend_core.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.GameHost;
import net.bradelin.soulrend_core.TestGame;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

class LootFilteringTest {
    /**
     * The i-th argument of saveLoot goes to LISTS[i], so this order decides which list each entry
     * lands in.
     */
    private static final String[] LISTS = {"allLoot", "chestLoot", "mobLoot", "mobDeathDrops"};

    private static ItemStack stack(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
    }

    private static void table(GameHost host, String table, String... items) {
        // Replaces the named table's contents with one stack of each id, in order, so a roll
        // returns a predictable list.
        host.server.getLootData().setLootTable(new ResourceLocation(table), Arrays.stream(items).map(LootFilteringTest::stack).toList());
    }

    private static List<String> ids(List<ItemStack> stacks) {
        return stacks.stream().map(s -> ForgeRegistries.ITEMS.getKey(s.m_41720_()).toString()).toList();
    }

    private static List<String> dropped(GameHost host) {
        // Collects the ids of every ItemEntity in the m_129783_ level, which is how death drops
        // are observed.
        return ids(host.server.m_129783_().entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).m_32055_()).toList());
    }

    /** Saves loot.toml with the entries put in front of allLoot, chestLoot, mobLoot and mobDeathDrops; the host's tick sees it. */
    private static String saveLoot(GameHost host, String... entries) throws IOException {
        Path file = FMLPaths.CONFIGDIR.get().resolve("soulrend_core/loot.toml");
        // The unedited text is kept and returned so restoreLoot can write it back.
        String original = Files.readString(file);
        String edited = original;
        for (int i = 0; i < entries.length; i++) {
            // Each non-empty entry is inserted as the first element by matching the literal text
            // of the list name followed by " = [", so it relies on that exact spacing in the file.
            // An empty string leaves its list unchanged. For example, "minecraft:diamond" turns
            // allLoot = [ into allLoot = ["minecraft:diamond", .
            if (!entries[i].isEmpty()) edited = edited.replace(LISTS[i] + " = [", LISTS[i] + " = [" + entries[i] + ", ");
        }
        Files.writeString(file, edited);
        host.tick();
        return original;
    }

    private static void restoreLoot(GameHost host, String original) throws IOException {
        Files.writeString(FMLPaths.CONFIGDIR.get().resolve("soulrend_core/loot.toml"), original);
        // The tick makes the restored lists take effect, so later tests see the original
        // filtering.
        host.tick();
    }

    @Test
    void theLootModifierStripsChestMobAndOtherRollsByTheirListsOnceLootTomlIsSaved() throws Exception {
        GameHost host = TestGame.withPlayer(0);
        table(host, "minecraft:chests/simple_dungeon", "minecraft:diamond", "minecraft:emerald", "minecraft:gold_ingot");
        table(host, "minecraft:entities/zombie", "minecraft:bone", "minecraft:emerald");
        table(host, "minecraft:gameplay/fishing", "minecraft:diamond", "minecraft:emerald", "minecraft:bone");
        assertEquals(3, host.rollLoot("minecraft:chests/simple_dungeon", LootContextParamSets.f_81411_).size());

        String original = saveLoot(host, "\"minecraft:diamond\"", "\"minecraft:emerald\"", "\"minecraft:bone\"", "\"minecraft:rotten_flesh\"");
        // The lists now hold diamond in allLoot, emerald in chestLoot, bone in mobLoot and
        // rotten_flesh in mobDeathDrops. The chest loses diamond and emerald, leaving gold_ingot.
        // The zombie table loses only bone. Fishing loses only diamond, since neither the chest
        // list nor the mob list applies to it.
        assertEquals(List.of("minecraft:gold_ingot"), ids(host.rollLoot("minecraft:chests/simple_dungeon", LootContextParamSets.f_81411_)));
        assertEquals(List.of("minecraft:emerald"), ids(host.rollLoot("minecraft:entities/zombie", LootContextParamSets.f_81415_)));
        assertEquals(List.of("minecraft:emerald", "minecraft:bone"), ids(host.rollLoot("minecraft:gameplay/fishing", LootContextParamSets.f_81414_)));
        restoreLoot(host, original);
        assertEquals(3, host.rollLoot("minecraft:chests/simple_dungeon", LootContextParamSets.f_81411_).size());
    }

    @Test
    void aMobsDeathDropsLoseTheListedItemsWhileAPlayersKeepThem() throws Exception {
        GameHost host = TestGame.withPlayer(0);
        // Only mobLoot (bone) and mobDeathDrops (rotten_flesh) are edited; the two empty strings
        // skip allLoot and chestLoot.
        String original = saveLoot(host, "", "", "\"minecraft:bone\"", "\"minecraft:rotten_flesh\"");
        table(host, "minecraft:entities/zombie", "minecraft:bone", "minecraft:emerald", "minecraft:rotten_flesh");
        LivingEntity zombie = TestGame.zombie(host, 20, 1);
        TestGame.hit(zombie, TestGame.player(host), 40);
        // The zombie's bone, emerald and rotten_flesh are cut down to emerald, with one item
        // removed by each list.
        assertEquals(List.of("minecraft:emerald"), dropped(host));

        ServerPlayer other = host.joinOtherPlayer("Other");
        // The second player's rotten_flesh still drops when it dies, even though rotten_flesh is
        // in mobDeathDrops, so player deaths fall outside the filter.
        other.m_150109_().m_36054_(stack("minecraft:rotten_flesh"));
        other.m_6469_(new DamageSource(DamageTypes.GENERIC_KILL, null), 1000);
        assertEquals(List.of("minecraft:emerald", "minecraft:rotten_flesh"), dropped(host));
        restoreLoot(host, original);
    }

    @Test
    void entriesMatchByIdOrTagAndMalformedOrMissingOnesAreSkipped() throws Exception {
        GameHost host = TestGame.withPlayer(0);
        Path pack = FMLPaths.GAMEDIR.get().resolve("world/datapacks/gems");
        Path tag = pack.resolve("data/examplemod/tags/items/gems.json");
        Files.createDirectories(tag.getParent());
        Files.writeString(pack.resolve("pack.mcmeta"), "{\"pack\":{\"description\":\"gems\",\"pack_format\":15}}");
        Files.writeString(tag, "{\"values\":[\"minecraft:diamond\",\"minecraft:emerald\"]}");
        host.reloadData();
        // One argument holding five entries lands entirely in allLoot. The tag removes diamond and
        // emerald, and the padded " minecraft:bone " still removes bone. The malformed id, the
        // malformed tag and the unknown item are skipped without stopping the rest, which leaves
        // gold and iron.
        String original = saveLoot(host, "\"#examplemod:gems\", \"Not An Id!\", \"#Bad Tag\", \"examplemod:missing\", \" minecraft:bone \"");
        table(host, "minecraft:gameplay/fishing", "minecraft:diamond", "minecraft:emerald", "minecraft:bone", "minecraft:gold_ingot", "minecraft:iron_ingot");
        assertEquals(List.of("minecraft:gold_ingot", "minecraft:iron_ingot"), ids(host.rollLoot("minecraft:gameplay/fishing", LootContextParamSets.f_81414_)));
        restoreLoot(host, original);
    }
}
