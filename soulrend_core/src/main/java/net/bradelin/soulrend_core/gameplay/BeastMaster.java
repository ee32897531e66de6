/*
 * Gives Beast Master players stronger summons and a small melee bonus, using Forge events. onJoin
 * and onLivingTick call refresh, which adds two attribute modifiers to a recognised summon when
 * its owner chain reaches a player with the classes:beast_master origin, and removes them
 * otherwise. onHurt follows the damage source back through projectiles to a summon and its owner
 * to pick a damage multiplier. A summon is recognised by its class, using IMagicSummon or types
 * from other mods that OptionalTypes loads by reflection when present, or by its string tags.
 * Owner lookup walks owner links one at a time, with a depth limit and a check for repeats.
 */
package net.bradelin.soulrend_core.gameplay;

import io.redspace.ironsspellbooks.entity.mobs.IMagicSummon;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.bradelin.soulrend_core.SoulrendCore;
import net.bradelin.soulrend_core.compat.origins.OriginsAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class BeastMaster {
    /**
     * Layer and origin ids passed to OriginsAccess.hasOrigin by hasClass.
     */
    private static final String CLASS_LAYER = "origins:rpg_class";
    private static final String CLASS_ID = "classes:beast_master";
    /**
     * Items in this tag count as battlestaffs for the player's own melee bonus in onHurt.
     */
    private static final TagKey<Item> BATTLESTAFFS = TagKey.m_203882_(Registries.f_256913_,
            ResourceLocation.fromNamespaceAndPath("soulrend", "class_beast_master"));
    /**
     * Added to a multiplier of 1.0, so a 10 damage hit becomes 11.5 from a Beast Master's
     * battlestaff, or 13 from one of their summons.
     */
    private static final double BATTLE_DAMAGE = 0.15;
    private static final double SUMMON_DAMAGE = 0.30;
    /**
     * Used with MULTIPLY_TOTAL, so a summon with a final max health of 20 gets 21, while
     * SUMMON_ARMOUR is added as a flat 20 armour.
     */
    private static final double SUMMON_HEALTH = 0.05;
    private static final double SUMMON_ARMOUR = 20.0;
    private static final int REFRESH_TICKS = 20;
    /**
     * Upper limit on links followed in summonOwner and on projectile hops in damagingSummon, so
     * long or looping chains stop.
     */
    private static final int MAX_OWNER_DEPTH = 8;
    /**
     * Fixed ids let refresh find, compare and remove its own modifiers on later passes, so each
     * attribute holds at most one copy of each.
     */
    static final UUID HEALTH_ID = UUID.fromString("7be233d1-bd50-4f47-8f2f-017ab03f38b3");
    static final UUID ARMOUR_ID = UUID.fromString("70c1efb6-a977-4929-a6dc-174daaf9ee0d");

    private static final String REVENANT_SQUAD = "soulrend_revenant_squad";

    /**
     * Makes sure only the first reflective owner-lookup failure is logged, across all getters.
     */
    private static volatile boolean loggedFailure;

    private BeastMaster() {
    }

    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Checks every living entity when it joins a level; refresh returns early for anything
        // that is not a summon and has neither modifier.
        if (!event.getLevel().m_5776_() && event.getEntity() instanceof LivingEntity entity) {
            refresh(entity);
        }
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        int age = entity.f_19797_;
        // Refreshes on ages 0, 1 and 2, then on 20, 40 and so on. A new summon gets its modifiers
        // right away, and a change of owner or origin takes effect within 20 ticks.
        if ((age <= 2 || age % REFRESH_TICKS == 0) && !entity.m_9236_().m_5776_()) {
            refresh(entity);
        }
    }

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        if (event.getEntity().m_9236_().m_5776_()) {
            return;
        }

        DamageSource source = event.getSource();
        Entity direct = source.m_7640_();
        Entity attacker = source.m_7639_();
        // The direct entity is checked first, so a projectile that is itself a summon, or was
        // fired by one, is found before the attacker.
        Entity summon = damagingSummon(direct);
        if (summon == null) {
            summon = damagingSummon(attacker);
        }

        double multiplier = 1.0;
        // The summon bonus takes priority and the two bonuses never stack. The battlestaff bonus
        // applies only when the player is both attacker and direct entity, so projectiles fired by
        // the player are left out. It also needs the damage type check and a held item in
        // BATTLESTAFFS.
        if (summon != null && hasClass(summonOwner(summon))) {
            multiplier += SUMMON_DAMAGE;
        } else if (attacker instanceof Player player && direct == attacker &&
                source.m_276093_(DamageTypes.f_268464_) &&
                player.m_21205_().m_204117_(BATTLESTAFFS) && hasClass(player)) {
            multiplier += BATTLE_DAMAGE;
        }

        // Leaves the event amount untouched when no bonus applied.
        if (multiplier != 1.0) {
            event.setAmount((float) (event.getAmount() * multiplier));
        }
    }

    /**
     * Non-summons that still carry a modifier are not skipped. If an entity loses its summon
     * status, for example because a tag is removed, the next refresh strips its modifiers.
     */
    static void refresh(LivingEntity entity) {
        AttributeInstance health = entity.m_21051_(Attributes.f_22276_);
        AttributeInstance armour = entity.m_21051_(Attributes.f_22284_);
        boolean recognised = isSummon(entity);
        if (!recognised && !hasModifier(health, HEALTH_ID) && !hasModifier(armour, ARMOUR_ID)) {
            return;
        }

        // Enabled only while the entity is a summon and its owner chain ends at a player with the
        // class. Any other outcome removes both modifiers.
        boolean enabled = recognised && hasClass(summonOwner(entity));
        float oldMax = entity.m_21233_();
        float oldHealth = entity.m_21223_();
        // Only a change to the health modifier triggers the rescale below. Armour changes do not
        // affect current health.
        boolean changed = updateModifier(health, HEALTH_ID, "Fortified Summons health",
                SUMMON_HEALTH, AttributeModifier.Operation.MULTIPLY_TOTAL, enabled);
        updateModifier(armour, ARMOUR_ID, "Fortified Summons armour",
                SUMMON_ARMOUR, AttributeModifier.Operation.ADDITION, enabled);

        // Keep the same fraction of health when the maximum changes
        if (changed && oldMax > 0.0F && oldHealth > 0.0F) {
            float newMax = entity.m_21233_();
            // For example, a max of 20 at 10 health becomes 10.5 out of 21. Math.min keeps health
            // at or below the new maximum.
            entity.m_21153_(Math.min(newMax, oldHealth * newMax / oldMax));
        }
    }

    static boolean isSummon(Entity entity) {
        if (entity == null) {
            return false;
        }
        // The class check is cached per class in SUMMON_TYPE. The tag checks cover summons whose
        // class is not in the known list.
        if (OptionalTypes.SUMMON_TYPE.get(entity.getClass())) {
            return true;
        }
        Set<String> tags = entity.m_19880_();
        return tags.contains(REVENANT_SQUAD) || isForestElf(tags);
    }

    private static boolean isForestElf(Set<String> tags) {
        return tags.contains("soulrend_forest_elf_companion")
                || tags.contains("soulrend_forest_elf_eagle")
                || tags.contains("soulrend_forest_elf_lupus");
    }

    /**
     * Only the starting entity has to be a summon. Later links may be any entity that
     * immediateOwner can resolve, such as a projectile or tamed mob, and the first Player reached
     * is returned. A UUID seen twice, a null link or eight links without a player all give null.
     */
    static Player summonOwner(Entity entity) {
        if (!isSummon(entity)) {
            return null;
        }
        Set<UUID> visited = new HashSet<>();
        Entity current = entity;
        for (int depth = 0; current != null && depth < MAX_OWNER_DEPTH; depth++) {
            if (current instanceof Player player) {
                return player;
            }
            if (!visited.add(current.m_20148_())) {
                return null;
            }
            current = immediateOwner(current);
        }
        return null;
    }

    /**
     * Owner UUIDs stored in persistent data under the revenant or forest elf tags are checked
     * first, and they can only be resolved when a server is available. Then come IMagicSummon and
     * each reflective mod type. Projectile and OwnableEntity owners are the last fallback.
     */
    private static Entity immediateOwner(Entity entity) {
        CompoundTag data = entity.getPersistentData();
        MinecraftServer server = entity.m_20194_();
        Set<String> tags = entity.m_19880_();
        if (server != null && tags.contains(REVENANT_SQUAD) && data.m_128403_("SoulrendRevenantOwner")) {
            return server.m_6846_().m_11259_(data.m_128342_("SoulrendRevenantOwner"));
        }
        if (server != null && isForestElf(tags) && data.m_128403_("ForestElfOwner")) {
            return server.m_6846_().m_11259_(data.m_128342_("ForestElfOwner"));
        }

        if (entity instanceof IMagicSummon summon) {
            return summon.getSummoner();
        }
        if (OptionalTypes.isInstance(OptionalTypes.FAMILIAR, entity)) {
            return invokeOwner(OptionalTypes.FAMILIAR_SUMMONER, entity);
        }
        if (OptionalTypes.isInstance(OptionalTypes.MEDIEVAL_SUMMON, entity)) {
            return invokeOwner(OptionalTypes.MEDIEVAL_OWNER, entity);
        }
        if (OptionalTypes.isInstance(OptionalTypes.MYRMEX_SWARMER, entity)) {
            return invokeOwner(OptionalTypes.MYRMEX_SUMMONER, entity);
        }
        if (OptionalTypes.isInstance(OptionalTypes.DREAD_MOB, entity)) {
            return invokeOwner(OptionalTypes.DREAD_COMMANDER, entity);
        }

        if (entity instanceof Projectile projectile) return projectile.m_19749_();
        if (entity instanceof OwnableEntity ownable) return ownable.m_269323_();
        return null;
    }

    /**
     * Walks from a projectile to whoever fired it, up to eight hops, and returns the first summon
     * found. It returns null as soon as it reaches a non-projectile that is not a summon, so an
     * arrow shot by a summoned skeleton resolves to the skeleton.
     */
    private static Entity damagingSummon(Entity entity) {
        int depth = 0;
        while (entity != null && depth < MAX_OWNER_DEPTH) {
            if (isSummon(entity)) return entity;
            if (!(entity instanceof Projectile projectile)) return null;
            entity = projectile.m_19749_();
            depth++;
        }
        return null;
    }

    /**
     * A null player, which happens whenever summonOwner finds no owner, counts as not having the
     * class.
     */
    private static boolean hasClass(Player player) {
        return player != null && OriginsAccess.hasOrigin(player, CLASS_LAYER, CLASS_ID);
    }

    private static boolean hasModifier(AttributeInstance attribute, UUID id) {
        return attribute != null && attribute.m_22111_(id) != null;
    }

    /**
     * Returns true only when a modifier was added, removed or replaced. A modifier with the same
     * amount and operation is left alone. refresh uses the result to decide whether to rescale
     * health.
     */
    private static boolean updateModifier(AttributeInstance attribute, UUID id, String name,
            double amount, AttributeModifier.Operation operation, boolean enabled) {
        if (attribute == null) {
            return false;
        }
        AttributeModifier old = attribute.m_22111_(id);
        if (!enabled) {
            if (old == null) {
                return false;
            }
            attribute.m_22120_(id);
            return true;
        }
        if (old != null && old.m_22218_() == amount && old.m_22217_() == operation) {
            return false;
        }
        // The old modifier is removed before the new one is added, so the attribute never holds
        // two modifiers with this UUID.
        if (old != null) {
            attribute.m_22120_(id);
        }
        attribute.m_22125_(new AttributeModifier(id, name, amount, operation));
        return true;
    }

    private static Entity invokeOwner(Method getter, Entity entity) {
        if (getter == null) {
            return null;
        }
        try {
            // A getter that returns something other than an Entity, or null, counts as having no
            // owner.
            return getter.invoke(entity) instanceof Entity owner ? owner : null;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            if (!loggedFailure) {
                loggedFailure = true;
                SoulrendCore.LOGGER.error("Unable to read a summon's owner for Beast Master bonuses", exception);
            }
            return null;
        }
    }

    /**
     * Nested so the reflective lookups run when this class is first used. A mod that is not
     * installed leaves its Class and Method fields null, and every use checks for null first.
     */
    private static final class OptionalTypes {
        static final Class<?> FAMILIAR =
                type("net.alshanex.familiarslib.entity.AbstractSpellCastingPet");
        static final Class<?> MEDIEVAL_SUMMON =
                type("dev.muon.medievalorigins.entity.ISummon");
        static final Class<?> MYRMEX_SWARMER =
                type("com.github.alexthe666.iceandfire.entity.EntityMyrmexSwarmer");
        static final Class<?> DREAD_MOB =
                type("com.github.alexthe666.iceandfire.entity.EntityDreadMob");

        /**
         * These are null when the type is absent or has no public no-argument method of that name.
         * The second case is logged.
         */
        static final Method FAMILIAR_SUMMONER = method(FAMILIAR, "getSummoner");
        static final Method MEDIEVAL_OWNER = method(MEDIEVAL_SUMMON, "getOwnerFromID");
        static final Method MYRMEX_SUMMONER = method(MYRMEX_SWARMER, "getSummoner");
        static final Method DREAD_COMMANDER = method(DREAD_MOB, "getCommander");

        /**
         * Absent types are dropped. The soulsweaponry types only mark entities as summons, and
         * immediateOwner has no dedicated getter for them, so their owners come only from the
         * Projectile or OwnableEntity fallback.
         */
        static final List<Class<?>> SUMMON_TYPES = Stream.of(
                IMagicSummon.class,
                FAMILIAR,
                MEDIEVAL_SUMMON,
                MYRMEX_SWARMER,
                DREAD_MOB,
                type("net.soulsweaponry.entity.mobs.Remnant"),
                type("net.soulsweaponry.entity.mobs.FrostGiant"),
                type("net.soulsweaponry.entity.mobs.WarmthEntity"),
                type("net.soulsweaponry.entity.mobs.FreyrSwordEntity")
        ).filter(Objects::nonNull).toList();

        /**
         * Caches the answer per entity class, so the assignability scan over SUMMON_TYPES runs
         * once for each class.
         */
        static final ClassValue<Boolean> SUMMON_TYPE = new ClassValue<>() {
            @Override
            protected Boolean computeValue(Class<?> type) {
                return SUMMON_TYPES.stream().anyMatch(summonType -> summonType.isAssignableFrom(type));
            }
        };

        static boolean isInstance(Class<?> type, Entity entity) {
            return type != null && type.isInstance(entity);
        }

        private static Class<?> type(String name) {
            try {
                // The class is loaded without being initialised, and a LinkageError is treated
                // like a missing class.
                return Class.forName(name, false, BeastMaster.class.getClassLoader());
            } catch (ClassNotFoundException | LinkageError absent) {
                return null;
            }
        }

        private static Method method(Class<?> type, String name) {
            if (type == null) {
                return null;
            }
            try {
                return type.getMethod(name);
            } catch (NoSuchMethodException exception) {
                SoulrendCore.LOGGER.error("{} has no {}(); its summons will not count for Beast Master",
                        type.getName(), name);
                return null;
            }
        }
    }
}
