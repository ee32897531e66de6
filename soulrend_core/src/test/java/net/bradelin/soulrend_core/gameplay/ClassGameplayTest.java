/*
 * Drives a hosted game through the Origins class layer and the shulk origin, then checks the
 * gameplay that follows. It covers the hunter's tag, starter quiver, looting level and versioned
 * quiver re-grant, the beast master's summon and weapon bonuses, the shulk's standing-still shell,
 * and the refusal of saved ungoliant web entities on load. Most tests set an origin, advance the
 * host a number of ticks, then read the player's state back.
 */
package net.bradelin.soulrend_core.gameplay;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import host.GameHost;
import io.redspace.ironsspellbooks.entity.mobs.SummonedVex;
import net.alshanex.familiarslib.entity.AbstractSpellCastingPet;
import net.bradelin.soulrend_core.TestGame;
import net.bradelin.soulrend_core.compat.origins.OriginsAccess;
import net.mehvahdjukaar.supplementaries.common.items.QuiverItem;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

class ClassGameplayTest {
    /**
     * Reads the m_18947_ total for the supplementaries quiver item in the player's inventory. The
     * starter-quiver assertions compare against this figure.
     */
    private static int quivers(ServerPlayer player) {
        return player.m_150109_().m_18947_(ForgeRegistries.ITEMS.getValue(new ResourceLocation("supplementaries:quiver")));
    }

    /**
     * Runs once before all tests in the class: it starts a game with player 0, then writes the
     * origins pack.
     */
    @BeforeAll
    static void writeOriginsPack() throws IOException {
        TestGame.withPlayer(0);
        TestGame.writeOriginsPack();
    }

    /**
     * Only the origins:rpg_class layer is changed here; the shulk helper below sets origins:origin
     * instead.
     */
    static void setClass(ServerPlayer player, String origin) {
        TestGame.setOrigin(player, "origins:rpg_class", origin);
    }

    private static void ticks(GameHost host, int count) {
        for (int i = 0; i < count; i++) host.tick();
    }

    private static ServerPlayer shulk(GameHost host) {
        ServerPlayer player = TestGame.player(host);
        TestGame.setOrigin(player, "origins:origin", "origins:shulk");
        return player;
    }

    @Test
    void aHunterIsTaggedGetsOneQuiverOfArrowsAndLootsAtLeastTwo() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        // Starts at -1 so an event that never fired can be told apart from a looting level of 0. A
        // LOWEST-priority listener runs after the others on the bus, so it records the final
        // level. It stays registered for the rest of the test, and every later kill overwrites it.
        AtomicInteger looting = new AtomicInteger(-1);
        MinecraftForge.EVENT_BUS.addListener(EventPriority.LOWEST, (LootingLevelEvent event) -> looting.set(event.getLootingLevel()));
        setClass(player, "classes:hunter");
        // Twenty ticks pass before any check, which gives the class handling time to tag the
        // player and hand out the quiver.
        ticks(host, 20);
        assertTrue(player.m_19880_().contains("soulrend_hunter"));
        assertEquals(1, quivers(player));
        // The first quiver's first content must be a stack of exactly 32 Items.f_42412_.
        ItemStack quiver = player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_() instanceof QuiverItem).findFirst().orElseThrow();
        ItemStack arrows = QuiverItem.getQuiverData(quiver).getContentView().get(0);
        assertTrue(arrows.m_150930_(Items.f_42412_) && arrows.m_41613_() == 32);
        TestGame.hit(TestGame.zombie(host, 20, 2), player, 100);
        assertEquals(2, looting.get());

        // Switching to warrior must undo all of it: the soulrend_hunter tag, the classes:focus
        // power and the looting boost, which falls to 0 for the same kind of kill.
        setClass(player, "classes:warrior");
        ticks(host, 20);
        assertFalse(player.m_19880_().contains("soulrend_hunter"));
        assertFalse(OriginsAccess.hasPower(player, "classes:focus"), "the hunter's powers go with the class");
        TestGame.hit(TestGame.zombie(host, 20, 2), player, 100);
        assertEquals(0, looting.get());
    }

    @Test
    void theStarterQuiverIsGivenOnceUnlessItsVersionIsOlderOrAnotherIsRequested() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        setClass(player, "classes:hunter");
        // A count that is still 1 after sixty ticks shows the starter quiver is granted once, not
        // on every pass.
        ticks(host, 60);
        assertEquals(1, quivers(player));
        // Writing 1 as SoulrendHunterQuiverVersion under PlayerPersisted marks the grant as older.
        // Within 20 ticks a second quiver arrives and the stored version is raised to 2, so a
        // lower stored version triggers one re-grant.
        player.getPersistentData().m_128469_("PlayerPersisted").m_128405_("SoulrendHunterQuiverVersion", 1);
        ticks(host, 20);
        assertEquals(2, quivers(player));
        assertEquals(2, player.getPersistentData().m_128469_("PlayerPersisted").m_128451_("SoulrendHunterQuiverVersion"));
        // The soulrend_hunter_starter_request tag asks for another quiver. One tick hands it out
        // and removes the tag, so each request acts once.
        player.m_20049_("soulrend_hunter_starter_request");
        host.tick();
        assertEquals(3, quivers(player));
        assertFalse(player.m_19880_().contains("soulrend_hunter_starter_request"));

        // A GENERIC_KILL of 1000 kills the player. After respawn the class is kept but no quiver
        // comes back, so the grant record outlives death while the old quivers do not.
        player.m_6469_(new DamageSource(DamageTypes.GENERIC_KILL, null), 1000);
        ServerPlayer respawned = host.respawn(player);
        ticks(host, 40);
        assertTrue(respawned.m_19880_().contains("soulrend_hunter"), "still a Hunter after respawn");
        assertEquals(0, quivers(respawned), "no second starter quiver after death");
    }

    @Test
    void aBeastMastersSummonsAreFortifiedAndHitHarderAsDoItsClassWeapons() throws Exception {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        // Puts iron_sword in the soulrend:class_beast_master item tag inside the world's classes
        // datapack. reloadData makes the tag visible before the class is set.
        Path tag = FMLPaths.GAMEDIR.get().resolve("world/datapacks/classes/data/soulrend/tags/items/class_beast_master.json");
        Files.createDirectories(tag.getParent());
        Files.writeString(tag, "{\"values\":[\"minecraft:iron_sword\"]}");
        host.reloadData();
        setClass(player, "classes:beast_master");
        SummonedVex vex = host.spawn("irons_spellbooks:summoned_vex", 1, 0, 0);
        vex.setSummoner(player);
        host.tick();
        // One tick after setSummoner, both of the vex's health readings must be 21 and its
        // Attributes.f_22284_ value 20. The familiar, an anonymous AbstractSpellCastingPet added
        // straight to the level, must get the same 20.
        assertEquals(21.0F, vex.m_21233_(), 1e-4);
        assertEquals(21.0F, vex.m_21223_(), 1e-4);
        assertEquals(20.0, vex.m_21051_(Attributes.f_22284_).m_22135_(), 1e-9);
        AbstractSpellCastingPet familiar = new AbstractSpellCastingPet(new EntityType<Mob>(null), host.server.m_129783_()) {};
        familiar.setSummoner(player);
        host.server.m_129783_().m_7967_(familiar);
        host.tick();
        assertEquals(20.0, familiar.m_21051_(Attributes.f_22284_).m_22135_(), 1e-9, "a familiar is a summon too");

        LivingEntity zombie = TestGame.zombie(host, 100, 2);
        // The vex's 10 lands as 13 (100 to 87, a 1.3 multiplier). The player's bare-handed 10
        // lands unchanged (87 to 77). With the tagged iron sword in slot 0, the player's 10 lands
        // as 11.5 (77 to 65.5, a 1.15 multiplier).
        zombie.m_6469_(new DamageSource(DamageTypes.MOB_ATTACK, vex), 10);
        assertEquals(87.0F, zombie.m_21223_(), 1e-3);
        TestGame.hit(zombie, player, 10);
        assertEquals(77.0F, zombie.m_21223_(), 1e-3);
        player.m_150109_().f_35974_.set(0, new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("iron_sword"))));
        TestGame.hit(zombie, player, 10);
        assertEquals(65.5F, zombie.m_21223_(), 1e-3);
    }

    @Test
    void aShulkStandingStillIsShelledAndMovingOpensTheShell() {
        GameHost host = TestGame.withPlayer(0);
        // Without the shulk origin, 45 ticks of standing give no f_19606_ effect.
        ticks(host, 45);
        assertNull(TestGame.player(host).m_21124_(MobEffects.f_19606_), "no power, no shell");
        ServerPlayer player = shulk(TestGame.withPlayer(0));
        ticks(host, 45);
        // After 45 still ticks the shell is f_19606_ at amplifier 2. One tick after m_6034_ to (3,
        // 0, 0), the effect is gone.
        assertEquals(2, player.m_21124_(MobEffects.f_19606_).m_19564_());
        player.m_6034_(3, 0, 0);
        host.tick();
        assertNull(player.m_21124_(MobEffects.f_19606_));
    }

    @Test
    void theShellHidesAWeakerResistanceAndGivesItBackButLeavesAStrongerOne() {
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = shulk(host);
        // A weaker f_19606_ (amplifier 0, 600 ticks) is hidden by the shell and comes back when
        // the shell opens. It returns with 600 - 46 ticks left: 45 shelled ticks plus the opening
        // tick, so it keeps counting down while hidden.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 0, false, true, true));
        ticks(host, 45);
        assertEquals(2, player.m_21124_(MobEffects.f_19606_).m_19564_());
        player.m_6034_(3, 0, 0);
        host.tick();
        MobEffectInstance restored = player.m_21124_(MobEffects.f_19606_);
        assertEquals(0, restored.m_19564_());
        assertEquals(600 - 46, restored.m_19557_());

        // An amplifier-3 effect is stronger than the shell's 2, so it is left at 3 rather than
        // replaced.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 600, 3, false, true, true));
        ticks(host, 45);
        assertEquals(3, player.m_21124_(MobEffects.f_19606_).m_19564_());
        assertFalse(player.m_21124_(MobEffects.f_19606_).m_19571_());
    }

    @Test
    void savedUngoliantWebsAreDiscardedOnLoadButNewOnesStay() {
        GameHost host = TestGame.withPlayer(0);
        ServerLevel level = host.server.m_129783_();
        // Both zombies carry the ungoliant_web_1 tag. loadEntity must refuse the saved one and
        // keep it out of the level, while m_7967_ must accept a freshly made one.
        Entity saved = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")).m_20615_(level);
        saved.m_20049_("ungoliant_web_1");
        assertFalse(level.loadEntity(saved));
        assertFalse(level.entities().contains(saved));
        Entity fresh = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("zombie")).m_20615_(level);
        fresh.m_20049_("ungoliant_web_1");
        assertTrue(level.m_7967_(fresh));
        assertTrue(level.entities().contains(fresh));
    }
}
