/*
 * Gives a server player a hidden Resistance effect while they hold the shell power and stand
 * still. Each END-phase player tick updates a per-player Stillness record. After 20 stationary
 * ticks in a row, close() adds or refreshes the effect, and any other tick calls open() to take it
 * away. The power is checked only every 20 ticks, so an entry in STILLNESS stands for "passed the
 * last check" between checks. A persistent-data flag marks effects that close() added, so open()
 * leaves Resistance from other sources alone.
 */
package net.bradelin.soulrend_core.gameplay;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.bradelin.soulrend_core.compat.origins.OriginsAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Shulk: while the player has the defensive shell power, add a Resistance buff when the player is standing still. */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ShulkShell {
    private static final String POWER = "origins:shulk/defensive_shell";
    /**
     * Boolean key in the player's persistent data. close() sets it after adding the effect, and
     * open() clears it before inspecting the current effect.
     */
    private static final String APPLIED_FLAG = "SoulrendShulkShellEffect";

    /**
     * Number of stationary ticks needed before the shell closes. It is also the cap on
     * Stillness.still, so the counter stays bounded.
     */
    private static final int STILL_TICKS = 20;
    private static final int POWER_CHECK_TICKS = 20;

    /**
     * Amplifier is zero-based, so 2 gives Resistance III. A shell added with DURATION 40 is
     * re-added once 20 ticks or fewer remain, because close() runs on every still tick.
     */
    private static final int AMPLIFIER = 2;
    private static final int DURATION = 40;
    private static final int REFRESH_AT = 20;

    /**
     * Keyed by player UUID. Entries are added only after a passed power check, and are removed on
     * a failed check, when m_6084_() is false, or on logout.
     */
    private static final Map<UUID, Stillness> STILLNESS = new HashMap<>();

    private ShulkShell() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) return;

        UUID id = player.m_20148_();
        Stillness stillness = STILLNESS.get(id);

        // With f_19797_ at 40, 40 % 20 is 0, so the check runs. A player who gains the power may
        // wait up to 19 ticks before tracking starts.
        if (player.f_19797_ % POWER_CHECK_TICKS == 0) {
            if (!player.m_6084_() || !OriginsAccess.hasPower(player, POWER)) {
                if (stillness != null) {
                    STILLNESS.remove(id);
                }
                open(player);
                return;
            }

            if (stillness == null) STILLNESS.put(id, stillness = new Stillness());
        }

        // Untracked players are skipped without touching their effects.
        if (stillness == null) return;

        // The power check only runs on some ticks, so m_6084_() is tested again here on every
        // tick.
        if (!player.m_6084_()) {
            STILLNESS.remove(id);
            open(player);
            return;
        }

        // update() returns at most 20. Reaching it calls close() every tick, and close() returns
        // early while the current effect is strong enough. Any movement resets the counter, so the
        // next tick opens the shell.
        if (stillness.update(player) >= STILL_TICKS) {
            close(player);
        } else {
            open(player);
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        STILLNESS.remove(event.getEntity().m_20148_());
    }

    public static void open(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        // The flag is cleared even when the effect is then left alone, so one shell application is
        // undone at most once.
        if (!data.m_128471_(APPLIED_FLAG)) return;
        data.m_128379_(APPLIED_FLAG, false);

        MobEffectInstance resistance = player.m_21124_(MobEffects.f_19606_);
        // Only Resistance that passes isShell is removed, so a stronger or longer effect from
        // elsewhere survives.
        if (resistance == null || !isShell(resistance)) return;

        // Restore any effect the shell hid when it was applied over it.
        CompoundTag saved = resistance.m_19555_(new CompoundTag());
        MobEffectInstance hidden = saved.m_128425_("HiddenEffect", Tag.TAG_COMPOUND)
                ? MobEffectInstance.m_19560_(saved.m_128469_("HiddenEffect")) : null;

        player.m_21195_(MobEffects.f_19606_);
        if (hidden != null) player.m_7292_(hidden);
    }

    /**
     * Returns early if the existing Resistance has a higher amplifier, or the same amplifier with
     * m_267577_() true or more than 20 ticks left. For example, amplifier 2 with 15 ticks left is
     * replaced with a fresh 40-tick effect.
     */
    static void close(ServerPlayer player) {
        MobEffectInstance existing = player.m_21124_(MobEffects.f_19606_);
        if (existing != null
                && (existing.m_19564_() > AMPLIFIER
                || (existing.m_19564_() == AMPLIFIER
                && (existing.m_267577_() || existing.m_19557_() > REFRESH_AT)))) {
            return;
        }

        // The arguments are duration, amplifier, ambient true, visible false and show icon true.
        player.m_7292_(new MobEffectInstance(
                MobEffects.f_19606_,
                DURATION,
                AMPLIFIER,
                true,
                false,
                true
        ));
        player.getPersistentData().m_128379_(APPLIED_FLAG, true);
    }

    /**
     * Same amplifier, m_19571_() true, m_267577_() false, and no longer than the 40 ticks close()
     * gives.
     */
    private static boolean isShell(MobEffectInstance instance) {
        return instance.m_19564_() == AMPLIFIER
                && instance.m_19571_()
                && !instance.m_267577_()
                && instance.m_19557_() <= DURATION;
    }

    private static final class Stillness {
        private ResourceKey<Level> dimension;
        /**
         * Long.MIN_VALUE never equals now - 1, so the first update always counts as moving.
         */
        private long tick = Long.MIN_VALUE;
        private double x;
        private double y;
        private double z;
        private int still;

        int update(ServerPlayer player) {
            long now = player.f_8924_.m_129783_().m_46467_();
            ResourceKey<Level> current = player.m_9236_().m_46472_();
            double px = player.m_20185_();
            double py = player.m_20186_();
            double pz = player.m_20189_();

            // A stationary tick needs the previous update exactly one tick earlier, the same
            // dimension, m_20159_() false, and every axis within 1e-6. A skipped tick resets the
            // counter.
            boolean stationary = tick == now - 1L
                    && dimension == current
                    && !player.m_20159_()
                    && Math.abs(x - px) < 1.0E-6
                    && Math.abs(y - py) < 1.0E-6
                    && Math.abs(z - pz) < 1.0E-6;

            still = stationary ? Math.min(STILL_TICKS, still + 1) : 0;
            tick = now;
            dimension = current;
            x = px;
            y = py;
            z = pz;
            return still;
        }
    }
}
