package net.bradelin.soulrend_core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.List;

import host.GameClient;
import host.GameHost;
import io.github.apace100.origins.origin.OriginLayers;
import io.github.apace100.origins.origin.OriginRegistry;
import io.github.apace100.origins.registry.ModComponents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.fml.loading.FMLPaths;

/** Loads the mod in the stand-in host the way the launcher does, in a fresh game folder (one per test JVM). */
public final class TestGame {
    private TestGame() {
    }

    /**
     * Each call makes a new temp folder and replaces any earlier soulrend.gameDir value.
     */
    public static Path newGameDir() throws IOException {
        Path dir = Files.createTempDirectory("soulrend-game");
        System.setProperty("soulrend.gameDir", dir.toString());
        return dir;
    }

    /** A world datapack of origins, read at the next server start: a race layer (Shulk, with its defensive shell) and a class
        layer (Warrior, Ranger in the Ranged category, Hunter with a resource and a cooldown power, Beast Master). */
    public static void writeOriginsPack() throws IOException {
        data("origins/origin_layers/origin", "{'order':0,'name':'Race','origins':['origins:shulk']}");
        data("origins/origin_layers/rpg_class", "{'order':1,'name':'Class','allow_random':true,"
                + "'origins':['classes:warrior','classes:ranger','classes:hunter','classes:beast_master']}");
        data("origins/origins/shulk", "{'name':'Shulk','impact':1,'powers':['origins:shulk/defensive_shell']}");
        data("origins/powers/shulk/defensive_shell", "{'type':'origins:simple','name':'Defensive Shell'}");
        data("classes/origins/warrior", "{'name':'Warrior','description':'Fights up close.','icon':'minecraft:iron_axe','impact':2,"
                + "'powers':['classes:shield_wall','classes:marker']}");
        data("classes/origins/ranger", "{'name':'Ranger','description':'Shoots from afar.','icon':'minecraft:bow','impact':1,'soulrend_categories':'Ranged'}");
        data("classes/origins/hunter", "{'name':'Hunter','impact':1,'powers':['classes:focus','classes:dash']}");
        data("classes/origins/beast_master", "{'name':'Beast Master','impact':1}");
        data("classes/powers/shield_wall", "{'type':'origins:simple','name':'Shield Wall','description':'Blocks more.'}");
        data("classes/powers/marker", "{'type':'origins:simple','hidden':true}");
        data("classes/powers/focus", "{'type':'origins:resource','min':0,'max':10,'start_value':5}");
        data("classes/powers/dash", "{'type':'origins:cooldown','cooldown':100}");
    }

    /**
     * Single quotes become double quotes so the JSON needs no escaping; no value can therefore
     * contain an apostrophe.
     */
    private static void data(String path, String json) throws IOException {
        // The pack sits under world/datapacks, so it is read only when the server next starts.
        Path file = FMLPaths.GAMEDIR.get().resolve("world/datapacks/origins_test/data/" + path + ".json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, json.replace('\'', '"'));
    }

    /** Sets the player's origin on a layer through Origins' API, as its /origin set command does. */
    public static void setOrigin(ServerPlayer player, String layer, String origin) {
        ModComponents.ORIGIN.get(player).setOrigin(OriginLayers.getLayer(new ResourceLocation(layer)), OriginRegistry.get(new ResourceLocation(origin)));
    }

    public static GameHost start() {
        GameHost host = GameHost.loadMod();
        host.startServer();
        return host;
    }

    private static GameHost loaded;
    private static int players;

    /** The mod, loaded once per test JVM as the game does, with a newly started server and a new player
        ("Dev1", "Dev2", ...) whose client side is this process, at the given operator level. */
    public static GameHost withPlayer(int permissionLevel) {
        // The mod loads once, in its own new folder; later calls only restart the server, which
        // also rereads configs and datapacks written since.
        if (loaded == null) {
            try {
                newGameDir();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            loaded = GameHost.loadMod();
        } else {
            loaded.stopServer();
        }
        loaded.startServer();
        // The counter is static, so player names stay unique across every test in the JVM.
        loaded.joinPlayer("Dev" + ++players, permissionLevel);
        return loaded;
    }

    public static ServerPlayer player(GameHost host) {
        // After the restart in withPlayer, the first player listed is the one withPlayer joined.
        return host.server.m_6846_().m_11314_().get(0);
    }

    public static LocalPlayer client() {
        return Minecraft.m_91087_().f_91074_;
    }

    /** The open screen's widgets whose message reads the text, in the order the screen added them. */
    static List<AbstractWidget> widgets(String message) {
        return Minecraft.m_91087_().f_91080_.m_6702_().stream().filter(w -> w.m_6035_().getString().equals(message)).toList();
    }

    /** A left click in the middle of the widget, as a person would click it. */
    static void click(AbstractWidget widget) {
        // Halving in double keeps the exact centre of a widget with an odd width or height.
        GameClient.click(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0);
    }

    /** A zombie with the given maximum health, at full health. */
    public static LivingEntity zombie(GameHost host, double maxHealth, double x) {
        return spawnWithHealth(host, "minecraft:zombie", maxHealth, x);
    }

    public static LivingEntity spawnWithHealth(GameHost host, String type, double maxHealth, double x) {
        LivingEntity entity = host.spawn(type, x, 0, 0);
        // The maximum is set before the current health so the full value fits.
        entity.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        entity.m_21153_((float) maxHealth);
        return entity;
    }

    public static boolean hit(LivingEntity target, ServerPlayer attacker, float amount) {
        // A player-attack source ties the damage to the attacker, as boss caps and skill-tree
        // progress need.
        return target.m_6469_(new DamageSource(DamageTypes.PLAYER_ATTACK, attacker), amount);
    }
}
