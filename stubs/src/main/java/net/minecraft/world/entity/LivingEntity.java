// Stand-in for Minecraft's LivingEntity: attributes (the changed ones kept for the server to send), health, effects and their particles, its tick, its fall (Subtle Effects' landing dust on the client), and hurt/death as Forge runs them (hurt and damage events, kill credit, looting level, death drops).
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import einstein.subtle_effects.util.ParticleSpawnUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Set<AttributeInstance> dirtyAttributes = new LinkedHashSet<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final RandomSource random = RandomSource.m_216327_();
    private float health;
    private boolean dead;
    private Player lastHurtByPlayer;
    private LivingEntity lastHurtByMob;
    /** fallDistance */
    public float f_19789_;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = m_21233_();
    }

    /** getAttribute: every registered attribute is present on a living entity here. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(key, dirtyAttributes::add));
    }

    /** getAttributes().getDirtyAttributes(): those changed since the server last sent them. */
    protected Set<AttributeInstance> dirtyAttributes() {
        return dirtyAttributes;
    }

    public AttributeInstance getAttribute(Attribute attribute) {
        return m_21051_(attribute);
    }

    public float m_21233_() {
        return (float) m_21051_(Attributes.f_22276_).m_22135_();
    }

    public float getMaxHealth() {
        return m_21233_();
    }

    public float m_21223_() {
        return health;
    }

    public float getHealth() {
        return m_21223_();
    }

    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), health));
    }

    public void setHealth(float health) {
        m_21153_(health);
    }

    /** heal */
    public void m_5634_(float amount) {
        if (m_21223_() > 0.0F) m_21153_(m_21223_() + amount);
    }

    public float m_6103_() {
        return 0.0F;
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return activeEffects.remove(effect) != null;
    }

    /** addEffect: a new effect, or the present one updated with it. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance present = activeEffects.get(effect.m_19544_());
        if (present == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        return present.update(effect);
    }

    /** tick: LivingTickEvent (cancelable), then the base tick (which ticks the effects). */
    @Override
    public void m_8119_() {
        if (ForgeHooks.onLivingTick(this)) return;
        super.m_8119_();
    }

    /** baseTick: then its effects. */
    @Override
    public void m_6075_() {
        super.m_6075_();
        m_21217_();
    }

    /** tickEffects: effects count down; about every other tick (ambient ones a fifth as often) a swirl in the visible effects'
        colour, weighted by amplifier, somewhere in its box. */
    protected void m_21217_() {
        activeEffects.values().removeIf(effect -> !effect.tick());
        float red = 0.0F, green = 0.0F, blue = 0.0F;
        int weight = 0;
        boolean ambient = true;
        for (MobEffectInstance effect : activeEffects.values()) {
            if (!effect.m_19572_()) continue;
            int color = effect.m_19544_().m_19484_(), level = effect.m_19564_() + 1;
            red += level * (color >> 16 & 255) / 255.0F;
            green += level * (color >> 8 & 255) / 255.0F;
            blue += level * (color & 255) / 255.0F;
            weight += level;
            ambient &= effect.m_19571_();
        }
        if (weight == 0 || random.m_188503_(2) == 0 || ambient && random.m_188503_(5) != 0) return;
        m_9236_().m_7106_(ambient ? ParticleTypes.f_123770_ : ParticleTypes.f_123811_,
                m_20185_() + m_20205_() * (random.m_188500_() - 0.5D), m_20186_() + m_20206_() * random.m_188500_(),
                m_20189_() + m_20205_() * (random.m_188500_() - 0.5D), red / weight, green / weight, blue / weight);
    }

    /** checkFallDamage, after a move of y: falling adds to the fall distance, landing ends it. With Subtle Effects loaded, an
        entity landing on the client throws up that mod's landing dust (its mixin here), a ring of 8. */
    protected void m_7840_(double y, boolean onGround) {
        if (!onGround) {
            f_19789_ -= (float) Math.min(0.0D, y);
            return;
        }
        if (f_19789_ > 0.0F && m_9236_().f_46443_ && ModList.get().isLoaded("subtle_effects")) {
            ParticleSpawnUtil.spawnEntityFellParticles(this, m_20186_(), f_19789_, 8, true);
        }
        f_19789_ = 0.0F;
    }

    /** getMainHandItem: mobs here hold nothing. */
    public ItemStack m_21205_() {
        return ItemStack.f_41583_;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public RandomSource getRandom() {
        return m_217043_();
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0.0F;
    }

    /** getKillCredit: the player, else the mob, that last hurt it. */
    public LivingEntity m_21232_() {
        return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob;
    }

    /** hurt: LivingHurtEvent, then ForgeHooks.onLivingDamage (LivingDamageEvent), health lowered, and death. */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || dead || m_21224_() || !ForgeHooks.onLivingAttack(this, source, amount)) return false;
        if (source.m_7639_() instanceof Player player) lastHurtByPlayer = player;
        else if (source.m_7639_() instanceof LivingEntity mob) lastHurtByMob = mob;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) return false;
        float damage = ForgeHooks.onLivingDamage(this, source, hurt.getAmount());
        if (damage <= 0.0F) return false;
        m_21153_(m_21223_() - damage);
        if (m_21224_()) m_6667_(source);
        return true;
    }

    public boolean hurt(DamageSource source, float amount) {
        return m_6469_(source, amount);
    }

    /** die: LivingDeathEvent (which may cancel it), the killer's mob-kill statistic, drops. */
    public void m_6667_(DamageSource source) {
        if (dead || MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        LivingEntity killer = m_21232_();
        if (!(this instanceof Player) && killer instanceof ServerPlayer player) {
            player.m_8951_().m_12922_(Stats.f_12988_.m_12902_(Stats.f_12936_), 1);
        }
        dropAllDeathLoot(source);
    }

    /** dropAllDeathLoot: its loot table's roll (through the global loot modifiers) and its equipment, as item entities in LivingDropsEvent; those left land. */
    protected void dropAllDeathLoot(DamageSource source) {
        ForgeHooks.getLootingLevel(this, source);
        if (!(m_9236_() instanceof ServerLevel level)) return;
        ResourceLocation type = EntityType.m_20613_(m_6095_());
        List<ItemStack> stacks = new ArrayList<>(level.m_7654_().getLootData()
                .getLootTable(new ResourceLocation(type.m_135827_(), "entities/" + type.m_135815_()))
                .getRandomItems(new LootParams.Builder(level).m_287235_(LootContextParamSets.f_81415_)));
        dropEquipment(stacks);
        List<ItemEntity> drops = new ArrayList<>();
        for (ItemStack stack : stacks) drops.add(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), stack));
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, drops))) drops.forEach(level::m_7967_);
    }

    /** dropEquipment: what it carries joins the drops. */
    protected void dropEquipment(List<ItemStack> drops) {
    }
}
