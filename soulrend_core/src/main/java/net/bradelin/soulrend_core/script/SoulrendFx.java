/*
 * Script helpers that resolve sound ids, sound source names and particle strings, then play a
 * sound to one player, play one at a position, or spawn particles. They do nothing when a lookup
 * fails or the level is not a ServerLevel. Sound and particle lookups are cached per string in
 * concurrent maps, failures included, so each string is resolved only once. Failures go through
 * report, whose shared set limits each kind and id pair to one warning no matter how often scripts
 * repeat it.
 */
package net.bradelin.soulrend_core.script;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.commands.arguments.ParticleArgument;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Sound and particle helpers for scripts. Invalid ids are reported once and skipped.
 */
public final class SoulrendFx {
    /**
     * Values are Optionals because ConcurrentHashMap cannot store null. An empty Optional marks an
     * id already known to be invalid.
     */
    private static final Map<String, Optional<Holder<SoundEvent>>> SOUNDS = new ConcurrentHashMap<>();
    private static final Map<String, Optional<ParticleOptions>> PARTICLES = new ConcurrentHashMap<>();
    /**
     * Keyed by each SoundSource's m_12676_ string. toUnmodifiableMap would throw at class load if
     * two sources shared a name.
     */
    private static final Map<String, SoundSource> SOURCES = Arrays.stream(SoundSource.values())
            .collect(Collectors.toUnmodifiableMap(SoundSource::m_12676_, Function.identity()));
    /**
     * Entries look like "sound:" or "particle:" followed by the id, so the same string can be
     * reported once under each kind.
     */
    private static final Set<String> REPORTED = ConcurrentHashMap.newKeySet();

    private SoulrendFx() {
    }

    /**
     * Plays a sound to a single player, at the player's position.
     */
    public static void soundTo(ServerPlayer player, String sound, String source, float volume, float pitch) {
        Holder<SoundEvent> event = sound(sound);
        SoundSource category = source(source);
        if (event != null && category != null) {
            // The packet goes only over this player's connection, so other players do not hear it.
            // The sound is placed at the player's current coordinates.
            player.f_8906_.m_9829_(new ClientboundSoundPacket(event, category, player.m_20185_(), player.m_20186_(),
                    player.m_20189_(), volume, pitch, player.m_217043_().m_188505_()));
        }
    }

    /**
     * Plays a positional sound in a server level, audible to nearby players.
     */
    public static void soundAt(Level level, double x, double y, double z, String sound, String source, float volume, float pitch) {
        Holder<SoundEvent> event = sound(sound);
        SoundSource category = source(source);
        // The lookups above run before the level check, so an invalid id is still reported when
        // this is called on the client.
        if (level instanceof ServerLevel serverLevel && event != null && category != null) {
            serverLevel.m_262808_(null, x, y, z, event, category, volume, pitch, serverLevel.m_213780_().m_188505_());
        }
    }

    /**
     * Sends a particle burst to players in a server level.
     */
    public static void particles(Level level, String particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        ParticleOptions options = particle(particle);
        // As with sounds, the particle string is parsed and cached even when the level turns out
        // not to be a ServerLevel.
        if (level instanceof ServerLevel serverLevel && options != null) {
            serverLevel.m_8767_(options, x, y, z, count, dx, dy, dz, speed);
        }
    }

    static Holder<SoundEvent> sound(String id) {
        return SOUNDS.computeIfAbsent(id, key -> {
            ResourceLocation location = ResourceLocation.m_135820_(key);
            // When m_135820_ gives null for an unparseable id, the result is cached as empty, the
            // same as a well-formed id that has no registered sound.
            Optional<Holder<SoundEvent>> holder = location == null ? Optional.empty()
                    : ForgeRegistries.SOUND_EVENTS.getHolder(location);
            // Reporting happens inside computeIfAbsent, so a bad id is logged when it is first
            // resolved and is not looked up again.
            if (holder.isEmpty()) {
                report("sound", key);
            }
            return holder;
        }).orElse(null);
    }

    static ParticleOptions particle(String id) {
        return PARTICLES.computeIfAbsent(id, key -> {
            try {
                // The string goes through ParticleArgument with a StringReader, so it may carry
                // particle options after the id. Any syntax error is cached as empty.
                return Optional.of(ParticleArgument.m_247456_(new StringReader(key), BuiltInRegistries.f_257034_.m_255303_()));
            } catch (CommandSyntaxException exception) {
                report("particle", key);
                return Optional.empty();
            }
        }).orElse(null);
    }

    /**
     * Sound sources are not cached here because SOURCES already holds every valid name. Each miss
     * calls report, which only warns the first time.
     */
    private static SoundSource source(String name) {
        SoundSource source = SOURCES.get(name);
        if (source == null) {
            report("sound source", name);
        }
        return source;
    }

    private static void report(String kind, String id) {
        // Set.add returns false for a pair seen before, which keeps repeated script calls from
        // flooding the log.
        if (REPORTED.add(kind + ":" + id)) {
            SoulrendCore.LOGGER.warn("Script used an invalid {} '{}'; it will be skipped.", kind, id);
        }
    }
}
