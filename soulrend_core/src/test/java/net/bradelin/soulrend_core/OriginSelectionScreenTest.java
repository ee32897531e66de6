/*
 * Tests the Soulrend selection screen that stands in for Origins' own screen. It covers picking a
 * race and then a class, how the choices reach server and client and survive respawn, category
 * filter tabs taken from datapack data, a random pick, and the config switch that keeps Origins'
 * screen. writeOriginsPack starts once and calls TestGame.writeOriginsPack before any test. Each
 * test then starts again with TestGame.withPlayer(0), and confirmRace moves from the race layer on
 * to the class layer.
 */
package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.GameClient;
import host.GameHost;
import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.screen.ChooseOriginScreen;
import io.github.apace100.origins.screen.WaitForNextLayerScreen;
import net.bradelin.soulrend_core.client.gui.SoulrendOriginSelectionScreen;
import net.bradelin.soulrend_core.compat.origins.OriginsAccess;
import net.bradelin.soulrend_core.data.SoulrendClassCategories;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.loading.FMLPaths;

class OriginSelectionScreenTest {
    /**
     * Key for the rpg_class layer. classOf returns null when the player has no origin on it.
     */
    private static final OriginLayer CLASS_LAYER = new OriginLayer(new ResourceLocation("origins", "rpg_class"));

    @BeforeAll
    static void writeOriginsPack() throws IOException {
        TestGame.withPlayer(0);
        TestGame.writeOriginsPack();
    }

    /** The race layer comes first: Shulk is confirmed, and at the next frame Origins opens the class layer's screen. */
    private static void confirmRace() {
        assertTrue(GameClient.render(0, 0).texts().contains("Available: Race"));
        TestGame.click(TestGame.widgets("Shulk").get(0));
        TestGame.click(TestGame.widgets("Confirm Race").get(0));
        // Confirming the race shows Origins' waiting screen first. One rendered frame later, the
        // class layer opens in the Soulrend screen.
        assertInstanceOf(WaitForNextLayerScreen.class, screen());
        GameClient.render(0, 0);
        assertInstanceOf(SoulrendOriginSelectionScreen.class, screen());
    }

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    private static List<String> widgetLabels() {
        return screen().m_6702_().stream().map(widget -> widget.m_6035_().getString()).toList();
    }

    private static ResourceLocation classOf(ServerPlayer player) {
        Origin origin = Origin.get(player).get(CLASS_LAYER);
        return origin == null ? null : origin.getIdentifier();
    }

    /**
     * Ids of the origins on every layer, compared after respawn.
     */
    private static Set<String> originIds(Player player) {
        return Origin.get(player).values().stream().map(origin -> origin.getIdentifier().toString()).collect(Collectors.toSet());
    }

    @Test
    void theSoulrendScreenReplacesOriginsOnEachLayerAndTheChoicesReachTheServerAndTheClient() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        assertInstanceOf(SoulrendOriginSelectionScreen.class, screen(), "Origins opened its screen on joining");
        confirmRace();

        TestGame.click(TestGame.widgets("Warrior").get(0));
        List<String> shown = GameClient.render(0, 0).texts();
        // The details panel must show the layer, name, category, description, a power with its
        // text, and a Gear heading. The hidden power's raw key must not appear.
        assertTrue(shown.containsAll(List.of("Available: Class", "Warrior", "Medium", "Fights up close.", "Shield Wall", "Blocks more.", "Gear")), shown.toString());
        assertFalse(shown.contains("power.classes.marker.name"), "hidden power");
        // The gear pieces and Barrier are widgets, so they are read from widget labels rather than
        // from drawn text.
        assertTrue(widgetLabels().containsAll(List.of("Chainmail Helmet", "Chainmail Chestplate", "Chainmail Leggings", "Chainmail Boots",
                "Barrier")), widgetLabels().toString());

        TestGame.click(TestGame.widgets("Confirm Class").get(0));
        // The class is set on the server as soon as it is confirmed. After one frame no screen
        // remains.
        assertEquals(new ResourceLocation("classes:warrior"), classOf(player));
        GameClient.render(0, 0);
        assertNull(screen(), "every layer chosen");

        Minecraft.m_91087_().m_91152_(new InventoryScreen(TestGame.client()));
        TestGame.click(TestGame.widgets("Levelling").get(0));
        // The O button on the Levelling screen lists both chosen origins and their visible powers.
        TestGame.click(TestGame.widgets("O").get(0));
        shown = GameClient.render(0, 0).texts();
        assertTrue(shown.containsAll(List.of("Shulk", "Warrior", "Defensive Shell", "Shield Wall")), shown.toString());

        // After respawn, both origins and the Shulk power must still be present.
        ServerPlayer respawned = host.respawn(player);
        assertEquals(Set.of("origins:shulk", "classes:warrior"), originIds(respawned));
        assertTrue(OriginsAccess.hasPower(respawned, "origins:shulk/defensive_shell"));
    }

    @Test
    void datapackCategoriesReachTheClientAndFilterTheGrid() throws IOException {
        // Writes a bard origin with 17 categories, Tab 0 through Tab 16, into the test datapack
        // before the next start, so the limit of 16 can be checked.
        Files.writeString(FMLPaths.GAMEDIR.get().resolve("world/datapacks/origins_test/data/classes/origins/bard.json"), "{\"name\":\"Bard\",\"soulrend_categories\":"
                + IntStream.range(0, 17).mapToObj(i -> "\"Tab " + i + "\"").collect(Collectors.joining(",", "[", "]")) + "}");
        TestGame.withPlayer(0);
        assertEquals(16, SoulrendClassCategories.categoriesFor(new ResourceLocation("classes:bard")).size(), "at most 16 categories an origin are sent");
        confirmRace();
        assertEquals(Set.of("Ranged"), SoulrendClassCategories.categoriesFor(new ResourceLocation("classes:ranger")));
        // Filter tabs come first: All, then the categories, here Melee and Ranged.
        assertEquals(List.of("All", "Melee", "Ranged"), widgetLabels().subList(0, 3));
        assertTrue(widgetLabels().containsAll(List.of("Warrior", "Ranger", "Random")));

        // Ranged keeps Ranger and hides both Warrior and Random. Melee then shows Warrior without
        // Ranger.
        TestGame.click(TestGame.widgets("Ranged").get(0));
        assertTrue(widgetLabels().contains("Ranger"));
        assertFalse(widgetLabels().contains("Warrior") || widgetLabels().contains("Random"), widgetLabels().toString());
        TestGame.click(TestGame.widgets("Melee").get(0));
        assertTrue(widgetLabels().contains("Warrior") && !widgetLabels().contains("Ranger"));
    }

    @Test
    void aRandomPickGivesOneOfTheLayersClasses() {
        ServerPlayer player = TestGame.player(TestGame.withPlayer(0));
        confirmRace();
        TestGame.click(TestGame.widgets("Random").get(0));
        TestGame.click(TestGame.widgets("Confirm Class").get(0));
        // Any of the four classes is accepted. Read before a frame is rendered, the screen is
        // still Origins' waiting screen.
        assertTrue(Set.of("classes:warrior", "classes:ranger", "classes:hunter", "classes:beast_master").contains(String.valueOf(classOf(player))));
        assertInstanceOf(WaitForNextLayerScreen.class, screen());
    }

    @Test
    void withTheSelectionScreenOffOriginsOwnScreenStays() throws Exception {
        GameHost host = TestGame.withPlayer(0);
        Path common = FMLPaths.CONFIGDIR.get().resolve("soulrend_core/common.toml");
        String original = Files.readString(common);
        // Turns enableSelectionScreen off in the common config and reloads it, so the next start
        // must show Origins' ChooseOriginScreen.
        Files.writeString(common, original.replace("enableSelectionScreen = true", "enableSelectionScreen = false"));
        host.reloadChangedConfigs();
        try {
            TestGame.withPlayer(0);
            assertInstanceOf(ChooseOriginScreen.class, screen());
        } finally {
            Files.writeString(common, original);
            host.reloadChangedConfigs();
        }
    }
}
