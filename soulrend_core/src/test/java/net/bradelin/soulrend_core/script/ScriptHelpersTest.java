/*
 * Checks the helpers exposed to scripts: OrcCrush block crushing, SoulrendFx sounds and particles,
 * ScriptEntities lookups, and OriginsAccess origin, power and resource calls. Effects are read
 * through the sound and particle packet lists kept by the client's packet listener, so each
 * assertion looks at what the player receives.
 */
package net.bradelin.soulrend_core.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import host.GameHost;
import net.bradelin.soulrend_core.TestGame;
import net.bradelin.soulrend_core.compat.origins.OriginsAccess;
import net.bradelin.soulrend_core.gameplay.OrcCrush;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import xaero.pac.common.server.api.OpenPACServerAPI;

class ScriptHelpersTest {
    private static void place(ServerLevel level, Block block, int x, int y, int z) {
        // Sets the block's default state. is() compares by identity against that same default
        // state, so a block that later changes state would no longer match.
        level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    private static boolean is(ServerLevel level, Block block, int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)) == block.m_49966_();
    }

    private static ClientboundSoundPacket lastSound() {
        // Returns the newest sound packet, or null when none has arrived.
        List<ClientboundSoundPacket> sounds = Minecraft.m_91087_().m_91403_().sounds;
        return sounds.isEmpty() ? null : sounds.get(sounds.size() - 1);
    }

    @Test
    void aSprintingOrcCrushesTheSoftBlocksAroundIt() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        ServerLevel level = host.server.m_129783_();
        player.m_6034_(0.5, 64, 0.5);
        // Fills the 3x3x3 cube around the player (x and z from -1 to 1, y from 63 to 65) with
        // f_50493_: 27 blocks. Two are then swapped for f_50069_ and f_50752_, leaving the 25 that
        // crush must report.
        for (int x = -1; x <= 1; x++) for (int y = 63; y <= 65; y++) for (int z = -1; z <= 1; z++) place(level, Blocks.f_50493_, x, y, z);
        place(level, Blocks.f_50069_, 1, 64, 0);
        place(level, Blocks.f_50752_, 0, 63, 0);
        player.m_6858_(true);
        // With 1, 1, 1 and 1.0F the reach covers the cube's corners, such as (-1, 65, 1), while
        // the two harder blocks remain.
        assertEquals(25, OrcCrush.crush(player, 1, 1, 1, 1.0F));
        assertTrue(level.m_8055_(new BlockPos(-1, 65, 1)).m_60795_());
        assertTrue(is(level, Blocks.f_50069_, 1, 64, 0) && is(level, Blocks.f_50752_, 0, 63, 0));
        // The crush sound must be f_12361_, whose id is entity.ravager.step.
        assertSame(SoundEvents.f_12361_, lastSound().getSound().m_203334_());
        assertEquals(new ResourceLocation("entity.ravager.step"), lastSound().getSound().id(), "the Ravager's step");
    }

    @Test
    void crushingSparesHardBlocksOtherPlayersClaimsAndAStandingOrc() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        ServerPlayer owner = host.joinOtherPlayer("Owner");
        ServerLevel level = host.server.m_129783_();
        var claims = OpenPACServerAPI.get(host.server).getServerClaimsManager();
        // The owner claims chunk (1, 0) and the orc claims chunk (0, 0). Standing at x 15.5, the
        // block at x 16 is in chunk 1 (16 / 16 = 1) and is spared, while x 14 and 15 are in the
        // orc's own chunk.
        claims.claim(Level.f_46428_.m_135782_(), owner.m_20148_(), 1, 0);
        claims.claim(Level.f_46428_.m_135782_(), player.m_20148_(), 0, 0);
        player.m_6034_(15.5, 64, 0.5);
        place(level, Blocks.f_50493_, 15, 64, 0);
        place(level, Blocks.f_50493_, 14, 63, 0);
        place(level, Blocks.f_50493_, 16, 64, 0);
        place(level, Blocks.f_50069_, 14, 64, 0);
        place(level, Blocks.f_50752_, 15, 65, 0);
        // With no velocity nothing is crushed. After m_20256_ of (0.2, 0, 0), the two soft blocks
        // in the orc's own chunk go, giving 2.
        assertEquals(0, OrcCrush.crush(player, 1, 1, 1, 1.0F), "standing still");
        player.m_20256_(new Vec3(0.2, 0, 0));
        assertEquals(2, OrcCrush.crush(player, 1, 1, 1, 1.0F));
        assertTrue(level.m_8055_(new BlockPos(15, 64, 0)).m_60795_() && level.m_8055_(new BlockPos(14, 63, 0)).m_60795_());
        assertTrue(is(level, Blocks.f_50493_, 16, 64, 0), "in another player's claim");
        assertTrue(is(level, Blocks.f_50069_, 14, 64, 0) && is(level, Blocks.f_50752_, 15, 65, 0), "too hard");
    }

    @Test
    void fxSendsTheNamedSoundAndParticlesToPlayersInRange() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        ServerLevel level = host.server.m_129783_();
        ClientPacketListener client = Minecraft.m_91087_().m_91403_();
        // The source name "player" must map to SoundSource.PLAYERS.
        SoulrendFx.soundTo(player, "minecraft:entity.player.levelup", "player", 0.8F, 1.2F);
        assertEquals(new ResourceLocation("entity.player.levelup"), lastSound().getSound().id());
        assertEquals(SoundSource.PLAYERS, lastSound().getSource());
        // A sound at x 40 does not reach the player, so the count stays at the single levelup
        // packet; the same sound at x 4 arrives.
        SoulrendFx.soundAt(level, 40, 0, 0, "minecraft:block.anvil.land", "block", 1F, 1F);
        assertEquals(1, client.sounds.size(), "out of hearing range");
        SoulrendFx.soundAt(level, 4, 0, 0, "minecraft:block.anvil.land", "block", 1F, 1F);
        assertEquals(new ResourceLocation("block.anvil.land"), lastSound().getSound().id());
        // The particle packet must carry the flame type from the particle registry and the
        // requested count of 12.
        SoulrendFx.particles(level, "minecraft:flame", 1, 0, 1, 12, 0.5, 0.5, 0.5, 0.1);
        assertSame(BuiltInRegistries.f_257034_.m_7745_(new ResourceLocation("flame")), client.particles.get(0).getParticle());
        assertEquals(12, client.particles.get(0).getCount());
    }

    @Test
    void badFxIdsAreReportedOnceAndSendNothing() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        // System.err is swapped for a buffer to capture the reports, then put back in finally so
        // later output goes to the real stream even if a call throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            // Each of the three bad calls runs twice: an unknown sound, an unknown source name
            // "loud", and an unknown particle.
            for (int i = 0; i < 2; i++) {
                SoulrendFx.soundTo(player, "minecraft:no_such_sound", "player", 1F, 1F);
                SoulrendFx.soundTo(player, "minecraft:entity.player.levelup", "loud", 1F, 1F);
                SoulrendFx.particles(player.m_284548_(), "minecraft:no_such_particle", 0, 0, 0, 1, 0, 0, 0, 0);
            }
        } finally {
            System.setErr(err);
        }
        String text = log.toString();
        // Splitting with limit -1 keeps trailing empty pieces, so the count stays exact even if
        // the text ends with the phrase. Three reports for six bad calls means each bad id is
        // reported only once.
        assertEquals(3, text.split("Script used an invalid", -1).length - 1, text);
        assertTrue(text.contains("invalid sound 'minecraft:no_such_sound'") && text.contains("invalid sound source 'loud'")
                && text.contains("invalid particle 'minecraft:no_such_particle'"));
        // None of the bad calls may send any packet to the client.
        assertTrue(Minecraft.m_91087_().m_91403_().sounds.isEmpty() && Minecraft.m_91087_().m_91403_().particles.isEmpty());
    }

    @Test
    void scriptEntitiesListsTheLiveEntitiesOfAType() {
        GameHost host = TestGame.withPlayer(0);
        ServerLevel level = host.server.m_129783_();
        TestGame.zombie(host, 20, 1);
        // One zombie is left alive and the other is hit for 100 and killed. level.entities() still
        // counts 4, yet ofType returns only the live zombie.
        TestGame.hit(TestGame.zombie(host, 20, 2), TestGame.player(host), 100);
        host.spawn("minecraft:wolf", 3, 0, 0);
        assertEquals(4, level.entities().size());
        assertEquals(1, ScriptEntities.ofType(level, "minecraft:zombie").size());
        // An unknown type id gives an empty list rather than failing.
        assertTrue(ScriptEntities.ofType(level, "minecraft:nothing").isEmpty());
    }

    @Test
    void originsAccessAnswersAndChangesThePlayersOriginsPowersAndResources() throws Exception {
        TestGame.withPlayer(0);
        // The pack is written between two game starts, as in ClassGameplayTest's setup, and the
        // second host is the one used.
        TestGame.writeOriginsPack();
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        assertFalse(OriginsAccess.hasPower(player, "classes:focus"));
        TestGame.setOrigin(player, "origins:rpg_class", "classes:hunter");
        assertTrue(OriginsAccess.hasOrigin(player, "origins:rpg_class", "classes:hunter"));
        assertFalse(OriginsAccess.hasOrigin(player, "origins:rpg_class", "classes:warrior"));
        // hasOrigin checks the named layer, so the hunter origin asked for on origins:origin is
        // false.
        assertFalse(OriginsAccess.hasOrigin(player, "origins:origin", "classes:hunter"));

        assertTrue(OriginsAccess.hasPower(player, "classes:focus"));
        assertFalse(OriginsAccess.hasPower(player, "test:unknown"));
        // Focus starts at 5. Setting 50 stores 10, so writes are clamped to a maximum of 10, and
        // the client's copy shows the same value.
        assertEquals(5, OriginsAccess.getResource(player, "classes:focus"));
        OriginsAccess.setResource(player, "classes:focus", 50);
        assertEquals(10, OriginsAccess.getResource(player, "classes:focus"));
        assertEquals(10, OriginsAccess.getResource(TestGame.client(), "classes:focus"), "the client's copy");
        OriginsAccess.setResource(player, "classes:dash", 40);
        for (int i = 0; i < 5; i++) host.tick();
        // Dash set to 40 reads 35 five ticks later, which is one point lost per tick.
        assertEquals(35, OriginsAccess.getResource(player, "classes:dash"));
    }
}
