/*
 * Drives the Levelling screen opened from the inventory tab. It covers spending stat points by
 * click and by number key, the cap of 30 per stat and its effect on the buttons, the Constitution
 * tooltip, and choosing titles. openLevellingScreenAtLevel starts a server with the player at
 * permission level 2, sets the level by command, opens the screen, and keeps the host in a static
 * field. Each test checks its effects on the server player and on the client copy.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import host.GameClient;
import host.GameHost;
import net.bradelin.soulrend_core.client.gui.LevellingScreen;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;

class LevellingScreenTest {
    /**
     * GLFW key codes for the 1 and 2 keys. In the tests, 2 spends a point on Strength and 1 spends
     * one on Constitution.
     */
    private static final int KEY_1 = 49;
    private static final int KEY_2 = 50;
    /**
     * Set by openLevellingScreenAtLevel, so that a test can tick that same server later.
     */
    private static GameHost host;

    private static ServerPlayer openLevellingScreenAtLevel(int level) throws Exception {
        host = TestGame.withPlayer(2);
        ServerPlayer player = TestGame.player(host);
        host.runCommand(CommandSourceStack.of(player), "soulrend level set " + level);
        Minecraft.m_91087_().m_91152_(new InventoryScreen(TestGame.client()));
        TestGame.click(TestGame.widgets("Levelling").get(0));
        assertInstanceOf(LevellingScreen.class, Minecraft.m_91087_().f_91080_);
        return player;
    }

    private static double attackDamage(ServerPlayer player) {
        // Reads the server player's attack damage attribute value, so a point spent on the client
        // is checked where the server applies it.
        return player.m_21051_(Attributes.f_22281_).m_22135_();
    }

    @Test
    void aPointSpentFromTheScreenReachesTheServersAttributes() throws Exception {
        ServerPlayer player = openLevellingScreenAtLevel(2);
        List<String> shown = GameClient.render(0, 0).texts();
        // Builds the progress text from the same getters the screen uses, so it matches whatever
        // the server holds.
        String progress = SoulrendPlayerData.getSkilltreeDamageProgress(player) + " / " + SoulrendPlayerData.getSkilltreeNextMilestone(player);
        assertTrue(shown.containsAll(List.of("Level 2", "Unassigned: 2", "Points: 2", progress)), shown.toString());

        // Level 2 gives 2 points. Each point in Strength raises attack damage by 0.15 here: 2.15
        // after the click and 2.3 after the key.
        TestGame.click(TestGame.widgets("+").get(SoulrendStats.STRENGTH));
        assertEquals(2.15, attackDamage(player), 1e-6);
        GameClient.pressKey(KEY_2);
        assertEquals(2.3, attackDamage(player), 1e-6);
        // A third spend with no points left leaves Strength at 2.
        GameClient.pressKey(KEY_2);
        assertEquals(2, SoulrendPlayerData.getStatLevel(player, SoulrendStats.STRENGTH), "no points left");
        assertEquals(0, SoulrendPlayerData.getUnassignedPoints(TestGame.client()));

        GameClient.render(0, 0);
        // A render refreshes the buttons. With 0 points, every + widget must have f_93623_ false.
        assertTrue(TestGame.widgets("+").stream().noneMatch(plus -> plus.f_93623_), "every + is off at 0 points");
    }

    @Test
    void aStatAtThirtyTurnsOffItsPlusOnly() throws Exception {
        ServerPlayer player = openLevellingScreenAtLevel(40);
        // At level 40 there are 40 points. The 31st press is refused at the cap of 30, which
        // leaves 40 - 30 = 10 points.
        for (int i = 0; i < 31; i++) GameClient.pressKey(KEY_2);
        assertEquals(30, SoulrendPlayerData.getStatLevel(player, SoulrendStats.STRENGTH));
        assertEquals(10, SoulrendPlayerData.getUnassignedPoints(player));

        GameClient.render(0, 0);
        List<AbstractWidget> plus = TestGame.widgets("+");
        // Only Strength's + turns off at the cap. Constitution's stays on, and MAX appears on
        // screen.
        assertFalse(plus.get(SoulrendStats.STRENGTH).f_93623_);
        assertTrue(plus.get(SoulrendStats.CONSTITUTION).f_93623_);
        assertTrue(GameClient.render(0, 0).texts().contains("MAX"));

        for (int i = 0; i < 3; i++) GameClient.pressKey(KEY_1);
        // The server is ticked before the health line is read, since that line shows the server's
        // max health: 20 + 3 = 23.
        host.tick();
        List<String> shown = GameClient.render(0, 0).texts();
        assertEquals("23", shown.get(shown.indexOf("Health") + 1), "the server's max health, 20 + 3 Constitution");
        GuiGraphics.Drawn constitution = GameClient.render(0, 0).drawn().stream().filter(d -> d.value().equals("Constitution")).findFirst().orElseThrow();
        // Rendering with the mouse on the Constitution label brings up its tooltip of per-point
        // effects.
        List<String> tooltip = GameClient.render(constitution.x(), constitution.y()).texts();
        assertTrue(tooltip.containsAll(List.of("  Max Health +1", "  Armor Toughness +0.05")), tooltip.toString());
    }

    @Test
    void anUnlockedTitleChosenOnTheTitlesPanelIsActiveOnBothSides() throws Exception {
        ServerPlayer player = openLevellingScreenAtLevel(1);
        // T opens the titles panel. Fighter is locked at level 1, so clicking it leaves the title
        // as titleless.
        TestGame.click(TestGame.widgets("T").get(0));
        GameClient.render(0, 0);
        AbstractWidget fighter = TestGame.widgets("Fighter").get(0);
        assertFalse(fighter.f_93623_, "locked");
        TestGame.click(fighter);
        assertEquals("titleless", SoulrendPlayerData.getSelectedTitle(player));

        TestGame.click(TestGame.widgets("Rookie").get(0));
        assertEquals("rookie", SoulrendPlayerData.getSelectedTitle(player));
        assertEquals("rookie", SoulrendPlayerData.getSelectedTitle(TestGame.client()));
        assertTrue(GameClient.render(0, 0).texts().contains("Rookie " + player.m_36316_().getName()));

        AbstractWidget rookie = TestGame.widgets("Rookie").get(0);
        // Scrolls down over Rookie's position one step at a time, up to 40 steps, until an
        // Administrator widget appears.
        for (int i = 0; i < 40 && TestGame.widgets("Administrator").isEmpty(); i++) GameClient.scroll(rookie.m_252754_(), rookie.m_252907_(), -1.0D);
        TestGame.click(TestGame.widgets("Administrator").get(0));
        assertEquals("administrator", SoulrendPlayerData.getSelectedTitle(player), "an operator's, unlocked on the client too");
        // Removing the operator level and ticking the client must make the screen fall back to
        // Titleless.
        player.f_8924_.m_6846_().op(player.m_20148_(), 0);
        GameClient.tick();
        assertTrue(GameClient.render(0, 0).texts().contains("Titleless"), "the screen's tick drops the title the server took back");
    }
}
