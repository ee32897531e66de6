/*
 * Checks two compat behaviours against item and spell code from other mods: a durability floor for
 * tools that depends on whether the whatdurability mod is reported loaded, and a cap on
 * SupernovaSpell's blast radii.
 */
package net.bradelin.soulrend_core.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.gametechbc.traveloptics.spells.ender.SupernovaSpell;

import host.GameHost;
import net.bradelin.soulrend_core.TestGame;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.ForgeRegistries;

class MixedInCompatTest {
    /**
     * Builds a stack of the registered item and sets m_41721_ to m_41776_ minus left, so with left
     * = 1 each stack starts one step from breaking, as the test name describes.
     */
    private static ItemStack worn(String id, int left) {
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)));
        stack.m_41721_(stack.m_41776_() - left);
        return stack;
    }

    @Test
    void withWhatDurabilityAToolStopsAtOneWhileArmourStillBreaks() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        ModList.get().setLoaded("whatdurability", true);
        ItemStack sword = worn("minecraft:iron_sword", 1);
        // The whatdurability flag is already raised, so passing 5 to m_41622_ against one
        // remaining step must still leave a count of 1 and a gap of exactly 1. The chestplate
        // under the same flag must still reach m_41619_.
        sword.m_41622_(5, player, broken -> { });
        assertEquals(1, sword.m_41613_());
        assertEquals(1, sword.m_41776_() - sword.m_41773_());
        ItemStack chestplate = worn("minecraft:iron_chestplate", 1);
        chestplate.m_41622_(1, player, broken -> { });
        assertTrue(chestplate.m_41619_());

        // Clearing the flag shows the floor depends on it: the same sword, still one step from
        // breaking, now breaks from a single step.
        ModList.get().setLoaded("whatdurability", false);
        sword.m_41622_(1, player, broken -> { });
        assertTrue(sword.m_41619_());
    }

    @Test
    void supernovaRadiiAboveTheLimitComeBackCapped() {
        TestGame.withPlayer(0);
        SupernovaSpell spell = new SupernovaSpell();
        // SupernovaSpell returns 40 per level for the dying star and 60 per level for the black
        // hole. Level 10 gives 400 and level 6 gives 360, and both must come back as 300. Level 5
        // gives 200, which is under the cap and stays as it is.
        assertEquals(300F, spell.getDyingStarRadius(10, TestGame.client()));
        assertEquals(300F, spell.getSupermassiveBlackholeRadius(6, TestGame.client()));
        assertEquals(200F, spell.getDyingStarRadius(5, TestGame.client()));
    }
}
