/*
 * Checks, on the client side of a joined player, how the Pehkui scale changes three things: the
 * Shoulder Surfing camera offset, the fade of the player's own model and the particles it gives
 * off. The value GameClient.renderWorld returns is compared with the expected model fade, and the
 * camera's render offset is read after that frame. CAMERA is Shoulder Surfing's shared config, so
 * any test that changes its offsets relies on restoreCameraAndMods to put back -0.75 and 4.0.
 * ModList.setLoaded switches the optional mods on and off between steps.
 */
package net.bradelin.soulrend_core.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.github.exopandora.shouldersurfing.config.Config;

import einstein.subtle_effects.particle.DustCloudParticle;
import host.GameClient;
import net.bradelin.soulrend_core.TestGame;
import net.bradelin.soulrend_core.client.camera.ScaledCameraVisibility;
import net.lopymine.pe.particle.TexturedParticle;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.SpellParticle;
import net.minecraft.client.particle.TerrainParticle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModList;
import net.shelmarow.betterlockon.client.control.LockOnControl;
import virtuoel.pehkui.util.ScaleUtils;

class ScaledPlayerClientTest {
    private static final Config.CameraConfig CAMERA = Config.CLIENT.getCameraConfig();
    private LocalPlayer player;

    @BeforeEach
    void join() {
        // pehkui and subtle_effects are marked loaded before the player joins. particle_effects is
        // turned on inside one test only.
        ModList.get().setLoaded("pehkui", true);
        ModList.get().setLoaded("subtle_effects", true);
        TestGame.withPlayer(0);
        player = TestGame.client();
    }

    @AfterEach
    void restoreCameraAndMods() {
        // The first test scales from these defaults, so they must be restored after any test that
        // changes them.
        CAMERA.offsetX = -0.75D;
        CAMERA.offsetZ = 4.0D;
        ModList.get().setLoaded("subtle_effects", false);
        ModList.get().setLoaded("particle_effects", false);
    }

    private static void assertOffset(double x, double y, double z) {
        Vec3 offset = IShoulderSurfing.getInstance().getCamera().getRenderOffset();
        assertEquals(List.of(x, y, z), List.of(offset.f_82479_, offset.f_82480_, offset.f_82481_));
    }

    private static <T extends Particle> List<T> particles(Class<T> type) {
        return Minecraft.m_91087_().f_91061_.particles.stream().filter(type::isInstance).map(type::cast).toList();
    }

    @Test
    void shoulderCameraAndModelFadeFollowThePehkuiScale() {
        ScaleUtils.setScale(player, "base", 0.5F);
        assertEquals(1.0F, GameClient.renderWorld(0.5F));
        // The default offsets scale with the player: -0.75 and 4.0 become -0.375 and 2.0 at half
        // size, and -1.5 and 8.0 at double. The vertical offset stays 0.
        assertOffset(-0.375D, 0.0D, 2.0D);
        ScaleUtils.setScale(player, "base", 2.0F);
        GameClient.renderWorld(0.5F);
        assertOffset(-1.5D, 0.0D, 8.0D);

        // A camera this close puts the half-size model within fading range, which the next
        // assertion measures.
        CAMERA.offsetX = -0.3D;
        CAMERA.offsetZ = 0.4D;
        ScaleUtils.setScale(player, "base", 0.5F);
        assertEquals(0.444F, GameClient.renderWorld(0.5F), 1.0E-3F, "0.1 past the half-width 0.15, fading over 0.3 * 0.75");
        // getModelAlpha takes a squared distance, so 0.75 × 0.75 means 0.75 blocks.
        assertEquals(0.5F, LockOnControl.getModelAlpha(0.75D * 0.75D), 1.0E-6F, "0.75 blocks to a half-size model is 1.5 to a full one");

        // Scales just either side of 1 give the same fade as exactly 1. That shows no jump where
        // the scaled path hands over to Shoulder Surfing's own.
        for (float scale : new float[] {0.99F, 1.01F, 1.0F}) {
            ScaleUtils.setScale(player, "base", scale);
            assertEquals(0.444F, GameClient.renderWorld(0.5F), 1.0E-3F, "the same fade at " + scale + ", at 1 Shoulder Surfing's own");
        }
        // At scale 1 the offsets are the config values themselves, unscaled.
        assertOffset(-0.3D, 0.0D, 0.4D);
        assertEquals(0.0F, LockOnControl.getModelAlpha(0.75D * 0.75D));
    }

    @Test
    void cameraScalingFallsThroughAtScaleOneAndTellsInsideFromOutsideTheModel() {
        // At scale 1 isInsideModel returns null, which is the fall-through case.
        assertNull(ScaledCameraVisibility.isInsideModel(player, 0.1D));
        ScaleUtils.setScale(player, "base", 0.5F);
        // At half size the limit from the eyes is 0.3 × 0.75 = 0.225, so 0.2 is inside and 0.23 is
        // outside.
        assertTrue(ScaledCameraVisibility.isInsideModel(player, 0.2D), "within 0.3 * 0.75 of the eyes");
        assertFalse(ScaledCameraVisibility.isInsideModel(player, 0.23D));

        CAMERA.offsetX = 0.0D;
        CAMERA.offsetZ = 0.1D;
        assertEquals(0.0F, GameClient.renderWorld(0.0F), "inside the half-size model");
        CAMERA.offsetZ = 0.75D;
        assertEquals(1.0F, GameClient.renderWorld(0.0F), 1.0E-6F, "0.375 from its eyes: a full fade (0.3 * 0.75) past its half-width");

        // Base returns to 1 so that only model_width differs from the hitbox. At width 0.25 a
        // camera 0.4 behind still draws the model fully; at width 4.0 a camera 1.5 behind does not
        // draw it.
        ScaleUtils.setScale(player, "base", 1.0F);
        ScaleUtils.setScale(player, "model_width", 0.25F);
        CAMERA.offsetZ = 0.4D;
        float tiny = GameClient.renderWorld(0.0F);
        ScaleUtils.setScale(player, "model_width", 4.0F);
        CAMERA.offsetZ = 1.5D;
        assertEquals(List.of(1.0F, 0.0F), List.of(tiny, GameClient.renderWorld(0.0F)), "drawn close behind a tiny model, not drawn inside a giant one");
    }

    @Test
    void effectAndDustParticlesOfAScaledPlayerAreSpreadAndSizedToItsModel() {
        // An effect lasting 1000 ticks makes the player emit SpellParticle swirls during the 60
        // ticks that follow.
        player.m_7292_(new MobEffectInstance(new MobEffect(0x33CC33), 1000, 0, false, true, true));
        ScaleUtils.setScale(player, "base", 0.5F);
        for (int i = 0; i < 60; i++) GameClient.tick();
        List<SpellParticle> swirls = particles(SpellParticle.class);
        assertFalse(swirls.isEmpty());
        for (SpellParticle swirl : swirls) {
            // At half scale the swirls stay within 0.15 sideways and 0.9 upward, the half-size
            // model's bounds. The 0.1501 bound leaves room for rounding.
            assertTrue(Math.abs(swirl.f_107212_) <= 0.1501D && swirl.f_107213_ >= 0.0D && swirl.f_107213_ <= 0.9D, "within the half-size model");
            assertEquals(List.of(0.1F, -0.05F), List.of(swirl.f_107221_, swirl.f_107226_), "size and gravity halved");
            // 0.8 × 0.2 is the rise at scale 1, halved here to match the player.
            assertEquals(0.8D * 0.2D * 0.5D, swirl.f_107216_, 1.0E-6D, "the rise halved");
        }

        // After the move to y 3 and 20 ticks, eight dust clouds and terrain particles appear. They
        // sit 0.05 rather than 0.1 above the ground, with size 0.1.
        player.m_6034_(0.0D, 3.0D, 0.0D);
        for (int i = 0; i < 20; i++) GameClient.tick();
        List<DustCloudParticle> clouds = particles(DustCloudParticle.class);
        assertEquals(8, clouds.size());
        assertEquals(0.05D, clouds.get(0).f_107213_, 1.0E-9D, "0.1 above the ground, by half");
        assertEquals(0.1F, clouds.get(0).f_107221_);
        assertEquals(0.05D, particles(TerrainParticle.class).get(0).f_107213_, 1.0E-9D);

        // With particle_effects marked loaded, its TexturedParticle swirls get the halved size as
        // well.
        ModList.get().setLoaded("particle_effects", true);
        for (int i = 0; i < 20; i++) GameClient.tick();
        assertEquals(0.1F, particles(TexturedParticle.class).get(0).f_107221_, "Particle Effects' swirl, sized by half");

        ModList.get().setLoaded("particle_effects", false);
        ScaleUtils.setScale(player, "base", 1.0F);
        ScaleUtils.setScale(player, "model_height", 2.0F);
        // Clearing the list ensures that only particles spawned under the new scale are inspected.
        Minecraft.m_91087_().f_91061_.particles.clear();
        for (int i = 0; i < 100; i++) GameClient.tick();
        // With model_height 2, some swirls rise above 1.8, the height of the unscaled player
        // hitbox.
        assertTrue(particles(SpellParticle.class).stream().anyMatch(swirl -> swirl.f_107213_ > 1.8D), "spread over the model twice the hitbox's height");

        ScaleUtils.setScale(player, "model_height", 1.0F);
        Minecraft.m_91087_().f_91061_.particles.clear();
        for (int i = 0; i < 40; i++) GameClient.tick();
        SpellParticle plain = particles(SpellParticle.class).get(0);
        // Back at full scale, the swirls have size 0.2 and gravity -0.1, double the halved values
        // above.
        assertEquals(List.of(0.2F, -0.1F), List.of(plain.f_107221_, plain.f_107226_));
    }

    @Test
    void aTinyPlayerKicksUpNoSprintDirtOrRunningDust() {
        // At base 0.25 no particles appear after a tick, while at 0.3 one terrain particle and one
        // dust cloud appear, so the cutoff lies between the two.
        player.m_6858_(true);
        ScaleUtils.setScale(player, "base", 0.25F);
        GameClient.tick();
        assertTrue(Minecraft.m_91087_().f_91061_.particles.isEmpty());

        ScaleUtils.setScale(player, "base", 0.3F);
        GameClient.tick();
        assertEquals(1, particles(TerrainParticle.class).size());
        assertEquals(1, particles(DustCloudParticle.class).size());
    }
}
