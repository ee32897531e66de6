/*
 * Checks that the inventory screen shows five tabs in a fixed order and that clicking each tab
 * opens the expected screen. The tabs lead to this mod's Levelling screen and to the skill tree,
 * quest and Epic Fight screens. clickTab opens a fresh InventoryScreen before each click, so every
 * tab is tried from the same starting point. Results are read from the current screen and from
 * what GameClient records as drawn.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import daripher.skilltree.client.screen.SkillTreeScreen;
import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import host.GameClient;
import net.bradelin.soulrend_core.client.gui.LevellingScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import yesman.epicfight.client.gui.screen.SkillEditScreen;

class InventoryTabsTest {
    /**
     * Opens a new inventory screen, clicks the first widget labelled with the tab name, and
     * returns whichever screen is current after the click. Callers then check its type.
     */
    private static Screen clickTab(String tab) {
        Minecraft.m_91087_().m_91152_(new InventoryScreen(TestGame.client()));
        TestGame.click(TestGame.widgets(tab).get(0));
        return Minecraft.m_91087_().f_91080_;
    }

    /** The Quests tab drew the book it falls back to, FTB Quests' book not being registered. */
    private static boolean drewQuestBookFallback() {
        // Renders a frame with the mouse at 0,0 and looks for an ItemStack of Items.f_42517_ among
        // the drawn values.
        return GameClient.render(0, 0).drawn().stream().anyMatch(d -> d.value() instanceof ItemStack stack && stack.m_41720_() == Items.f_42517_);
    }

    @Test
    void theInventoryGetsFiveTabsAndEachOpensItsScreen() {
        TestGame.withPlayer(0);
        Minecraft.m_91087_().m_91152_(new InventoryScreen(TestGame.client()));
        List<String> tabs = Minecraft.m_91087_().f_91080_.m_6702_().stream().map(tab -> tab.m_6035_().getString()).toList();
        assertEquals(List.of("Inventory", "Levelling", "Skill Tree", "Quests", "Epic Fight"), tabs);
        // The tab of the screen already open is expected to have f_93623_ false, as the assertion
        // message says.
        assertFalse(TestGame.widgets("Inventory").get(0).f_93623_, "the open tab");
        assertTrue(drewQuestBookFallback());

        assertInstanceOf(LevellingScreen.class, clickTab("Levelling"));
        assertTrue(drewQuestBookFallback());
        // Clicking Inventory from the Levelling screen checks the way back. The remaining tabs go
        // through clickTab, which reopens the inventory itself.
        TestGame.click(TestGame.widgets("Inventory").get(0));
        assertInstanceOf(InventoryScreen.class, Minecraft.m_91087_().f_91080_);
        // The Skill Tree tab must open the skilltree:main_tree tree. Epic Fight's screen must hold
        // the very same client player object.
        assertEquals(new ResourceLocation("skilltree", "main_tree"), ((SkillTreeScreen) clickTab("Skill Tree")).treeId);
        assertInstanceOf(QuestScreen.class, clickTab("Quests"));
        assertSame(TestGame.client(), ((SkillEditScreen) clickTab("Epic Fight")).player);
    }
}
