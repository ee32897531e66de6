package net.bradelin.soulrend_core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.GameClient;
import host.GameHost;
import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.screen.ChooseOriginScreen;
import io.github.apace100.origins.screen.WaitForNextLayerScreen;
import net.bradelin.soulrend_core.client.gui.SoulrendOriginSelectionScreen;
import net.bradelin.soulrend_core.data.SoulrendClassCategories;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

class OriginSelectionScreenTest {
    private static final OriginLayer CLASS_LAYER = new OriginLayer(new ResourceLocation("origins", "rpg_class"));

    /** A datapack with the class layer, two class origins (the ranger in the Ranged category) and the warrior's powers. */
    @BeforeAll
    static void writeClassPack() throws IOException {
        TestGame.withPlayer(0);
        data("origins/origin_layers/rpg_class", "{'order':1,'name':'Class','allow_random':true,'origins':['classes:warrior','classes:ranger']}");
        data("classes/origins/warrior", "{'name':'Warrior','description':'Fights up close.','icon':'minecraft:iron_axe','impact':2,"
                + "'powers':['classes:shield_wall','classes:marker']}");
        data("classes/origins/ranger", "{'name':'Ranger','description':'Shoots from afar.','icon':'minecraft:bow','impact':1,'soulrend_categories':'Ranged'}");
        data("classes/powers/shield_wall", "{'type':'origins:simple','name':'Shield Wall','description':'Blocks more.'}");
        data("classes/powers/marker", "{'type':'origins:simple','hidden':true}");
    }

    private static void data(String path, String json) throws IOException {
        Path file = FMLPaths.GAMEDIR.get().resolve("world/datapacks/classes/data/" + path + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json.replace('\'', '"'));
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

    @Test
    void theSoulrendScreenReplacesOriginsAndAConfirmedClassReachesTheServer() {
        ServerPlayer player = TestGame.player(TestGame.withPlayer(0));
        assertInstanceOf(SoulrendOriginSelectionScreen.class, screen(), "Origins opened its screen on joining");

        TestGame.click(TestGame.widgets("Warrior").get(0));
        List<String> shown = GameClient.render(0, 0).texts();
        assertTrue(shown.containsAll(List.of("Available: Class", "Warrior", "Impact: Medium", "Fights up close.", "Shield Wall", "Blocks more.", "Gear")), shown.toString());
        assertFalse(shown.contains("power.classes.marker.name"), "hidden power");
        assertTrue(widgetLabels().containsAll(List.of("Chainmail Helmet", "Chainmail Chestplate", "Chainmail Leggings", "Chainmail Boots",
                "Barrier")), widgetLabels().toString());

        TestGame.click(TestGame.widgets("Confirm Class").get(0));
        assertEquals(new ResourceLocation("classes:warrior"), classOf(player));
        assertInstanceOf(WaitForNextLayerScreen.class, screen());
    }

    @Test
    void datapackCategoriesReachTheClientAndFilterTheGrid() {
        TestGame.withPlayer(0);
        assertEquals(Set.of("Ranged"), SoulrendClassCategories.categoriesFor(new ResourceLocation("classes:ranger")));
        assertEquals(List.of("All", "Melee", "Ranged"), widgetLabels().subList(0, 3));
        assertTrue(widgetLabels().containsAll(List.of("Warrior", "Ranger", "Random")));

        TestGame.click(TestGame.widgets("Ranged").get(0));
        assertTrue(widgetLabels().contains("Ranger"));
        assertFalse(widgetLabels().contains("Warrior") || widgetLabels().contains("Random"), widgetLabels().toString());
        TestGame.click(TestGame.widgets("Melee").get(0));
        assertTrue(widgetLabels().contains("Warrior") && !widgetLabels().contains("Ranger"));
    }

    @Test
    void aRandomPickGivesOneOfTheLayersClasses() {
        ServerPlayer player = TestGame.player(TestGame.withPlayer(0));
        TestGame.click(TestGame.widgets("Random").get(0));
        TestGame.click(TestGame.widgets("Confirm Class").get(0));
        assertTrue(Set.of(new ResourceLocation("classes:warrior"), new ResourceLocation("classes:ranger")).contains(classOf(player)));
        assertInstanceOf(WaitForNextLayerScreen.class, screen());
    }

    @Test
    void withTheSelectionScreenOffOriginsOwnScreenStays() throws Exception {
        GameHost host = TestGame.withPlayer(0);
        Path common = FMLPaths.CONFIGDIR.get().resolve("soulrend_core/common.toml");
        String original = Files.readString(common);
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
