// Stand-in for Minecraft's Entity: id (set by the client as the server gives it), type, level, position, motion, size (Pehkui's scales applied), sprinting, its tick and tick count, tags and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;
import net.minecraft.world.phys.Vec3;

import virtuoel.pehkui.util.ScaleUtils;

public class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private final Set<String> tags = new HashSet<>();
    private final CompoundTag persistentData = new CompoundTag();
    private boolean removed;
    private boolean addedToWorld;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean sprinting;
    public int f_19797_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public EntityType<?> getType() {
        return m_6095_();
    }

    public int m_19879_() {
        return id;
    }

    public int getId() {
        return m_19879_();
    }

    /** setId */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** handleEntityEvent: an event the server sent; only the local player acts on one here (its operator level). */
    public void m_7822_(byte eventId) {
    }

    public Level m_9236_() {
        return level;
    }

    public Level level() {
        return m_9236_();
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public MinecraftServer getServer() {
        return m_20194_();
    }

    public UUID m_20148_() {
        return uuid;
    }

    public UUID getUUID() {
        return m_20148_();
    }

    /** getStringUUID */
    public String m_20149_() {
        return uuid.toString();
    }

    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** getBbWidth, getBbHeight, getEyeHeight: a standing player's size for every entity here, scaled as Pehkui's mixins scale it. */
    public float m_20205_() {
        return 0.6F * ScaleUtils.getBoundingBoxWidthScale(this);
    }

    public float m_20206_() {
        return 1.8F * ScaleUtils.getBoundingBoxHeightScale(this);
    }

    public float m_20192_() {
        return 1.62F * ScaleUtils.getEyeHeightScale(this);
    }

    /** blockPosition: the block the entity stands in. */
    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        deltaMovement = motion;
    }

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** setSprinting */
    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isPassenger: the host has no vehicles. */
    public boolean m_20159_() {
        return false;
    }

    /** tick: one game tick (baseTick counts it). */
    public void m_8119_() {
        f_19797_++;
        m_6075_();
    }

    /** baseTick: a sprinting entity kicks up the ground. */
    public void m_6075_() {
        if (m_20142_() && !m_5833_() && m_6084_()) m_20076_();
    }

    /** spawnSprintParticle: a bit of the block under its feet, thrown up. */
    protected void m_20076_() {
        m_9236_().m_7106_(ParticleTypes.BLOCK, x + (Math.random() - 0.5D) * m_20205_(), y + 0.1D, z + (Math.random() - 0.5D) * m_20205_(), 0.0D, 1.5D, 0.0D);
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return m_20280_(other);
    }

    public Set<String> m_19880_() {
        return tags;
    }

    public boolean m_20049_(String tag) {
        return tags.add(tag);
    }

    public boolean m_20137_(String tag) {
        return tags.remove(tag);
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean m_20310_(int level) {
        return false;
    }

    public boolean m_5833_() {
        return false;
    }

    public boolean isSpectator() {
        return m_5833_();
    }

    public boolean m_7307_(Entity other) {
        return false;
    }

    public boolean isAlliedTo(Entity other) {
        return m_7307_(other);
    }

    /** getTeam: the stand-in has no scoreboard, so no entity is on a team. */
    public Team m_5647_() {
        return null;
    }

    /** isInvisibleTo: nothing turns invisible in the stand-in. */
    public boolean m_20177_(Player player) {
        return false;
    }

    /** isDiscrete (sneaking) and isVehicle: no entity sneaks or carries passengers in the stand-in. */
    public boolean m_20163_() {
        return false;
    }

    public boolean m_20160_() {
        return false;
    }

    public boolean m_213877_() {
        return removed;
    }

    public boolean isRemoved() {
        return m_213877_();
    }

    /** discard: removed from its level. */
    public void m_146870_() {
        removed = true;
        if (level instanceof ServerLevel serverLevel) serverLevel.removeEntity(this);
    }

    public boolean isAddedToWorld() {
        return addedToWorld;
    }

    public void onAddedToWorld() {
        addedToWorld = true;
    }

    public void onRemovedFromWorld() {
        addedToWorld = false;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean isAlive() {
        return m_6084_();
    }
}
