// Stand-in for Minecraft's ServerLevel: a dimension on the server with its game time, entities and blocks; sends sounds and particles to the players near them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.protocol.game.ClientboundLevelParticlesPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final RandomSource random = RandomSource.m_216327_();

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public MinecraftServer getServer() {
        return m_7654_();
    }

    public void tickTime() {
        gameTime++;
    }

    /** addFreshEntity: EntityJoinLevelEvent, then the entity is in the level unless a listener canceled it. */
    public boolean m_7967_(Entity entity) {
        return addEntity(entity, false);
    }

    /** An entity read back from a saved chunk. */
    public boolean loadEntity(Entity entity) {
        return addEntity(entity, true);
    }

    private boolean addEntity(Entity entity, boolean loadedFromDisk) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, loadedFromDisk))) return false;
        // The entity is added even if it was already removed or its UUID is already in the level,
        // unlike Minecraft, which refuses both.
        entities.add(entity);
        entity.onAddedToWorld();
        return true;
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity)) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            entity.onRemovedFromWorld();
        }
    }

    public List<Entity> entities() {
        return entities;
    }

    /** getEntity(UUID) */
    public Entity m_8791_(UUID id) {
        for (Entity entity : entities) {
            if (entity.m_20148_().equals(id)) return entity;
        }
        return null;
    }

    public Entity getEntity(UUID id) {
        return m_8791_(id);
    }

    /** getEntities: the entities of one type that pass the filter. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity.m_6095_() == type && filter.test((T) entity)) found.add((T) entity);
        }
        return found;
    }

    /** getBlockState: air where nothing was placed. */
    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        if (state.m_60795_()) blocks.remove(pos);
        else blocks.put(pos.m_7949_(), state);
        return true;
    }

    /** destroyBlock: the block becomes air (the host has no loot tables, so nothing drops). */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        return !m_8055_(pos).m_60795_() && m_46597_(pos, Blocks.f_50016_.m_49966_());
    }

    public RandomSource m_213780_() {
        return random;
    }

    /** playSound */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_262808_(except, x, y, z, ((ForgeRegistry<SoundEvent>) ForgeRegistries.SOUND_EVENTS).holder(sound), source, volume, pitch, random.m_188505_());
    }

    /** playSeededSound: sent to the players in hearing range but the one excepted. */
    public void m_262808_(Player except, double x, double y, double z, Holder<SoundEvent> sound, SoundSource source, float volume, float pitch, long seed) {
        double range = sound.m_203334_().m_215668_(volume);
        ClientboundSoundPacket packet = new ClientboundSoundPacket(sound, source, x, y, z, volume, pitch, seed);
        for (ServerPlayer player : m_6907_()) {
            if (player != except && distanceSqr(player, x, y, z) < range * range) player.f_8906_.m_9829_(packet);
        }
    }

    /** sendParticles: sent to the players within 32 blocks; the number of players reached. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        ClientboundLevelParticlesPacket packet = new ClientboundLevelParticlesPacket(particle, x, y, z, (float) dx, (float) dy, (float) dz, (float) speed, count);
        int reached = 0;
        for (ServerPlayer player : m_6907_()) {
            // Distance here is from the player's exact position, unlike Minecraft, which measures
            // from the centre of the player's block position.
            if (distanceSqr(player, x, y, z) < 32.0 * 32.0) {
                player.f_8906_.m_9829_(packet);
                reached++;
            }
        }
        return reached;
    }

    private static double distanceSqr(Entity entity, double x, double y, double z) {
        double dx = entity.m_20185_() - x;
        double dy = entity.m_20186_() - y;
        double dz = entity.m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return server.m_6846_().m_11314_().stream().filter(player -> player.m_9236_() == this).toList();
    }

    public List<ServerPlayer> players() {
        return m_6907_();
    }

    @Override
    public RecipeManager m_7465_() {
        return server.m_129894_();
    }
}
