package net.bradelin.soulrend_core;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import java.util.List;

import host.GameClient;
import host.GameHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

/** Loads the mod in the stand-in host the way the launcher does, in a fresh game folder (one per test JVM). */
public final class TestGame {
    private TestGame() {
    }

    public static Path newGameDir() throws IOException {
        Path dir = Files.createTempDirectory("soulrend-game");
        System.setProperty("soulrend.gameDir", dir.toString());
        return dir;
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
        loaded.joinPlayer("Dev" + ++players, permissionLevel);
        return loaded;
    }

    public static ServerPlayer player(GameHost host) {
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
        GameClient.click(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0);
    }

    /** A zombie with the given maximum health, at full health. */
    public static LivingEntity zombie(GameHost host, double maxHealth, double x) {
        return spawnWithHealth(host, "minecraft:zombie", maxHealth, x);
    }

    public static LivingEntity spawnWithHealth(GameHost host, String type, double maxHealth, double x) {
        LivingEntity entity = host.spawn(type, x, 0, 0);
        entity.m_21051_(Attributes.f_22276_).m_22100_(maxHealth);
        entity.m_21153_((float) maxHealth);
        return entity;
    }

    public static boolean hit(LivingEntity target, ServerPlayer attacker, float amount) {
        return target.m_6469_(new DamageSource(DamageTypes.PLAYER_ATTACK, attacker), amount);
    }
}
