/*
 * Checks the per-window damage cap on listed bosses. Within a window a boss loses at most a
 * configured share of its maximum health, and the capped hits still count toward skill-tree damage
 * progress. Entity types are registered in Forge's registry before the server starts. The second
 * test writes a datapack tag and edits boss_damage.toml, then restarts through TestGame.withPlayer
 * so both are read.
 */
package net.bradelin.soulrend_core.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import host.GameHost;
import net.bradelin.soulrend_core.TestGame;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

class BossDamageTest {
    /**
     * Spawns at x 1 with 200 maximum health, so a budget of p percent allows 2p health per window.
     */
    private static LivingEntity boss(GameHost host, String type) {
        return TestGame.spawnWithHealth(host, type, 200, 1);
    }

    @Test
    void aListedBossLosesAtMostItsShareEachWindowAndTheDamageCounts() {
        ForgeRegistry<EntityType<?>> types = (ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES;
        // Registered so it can be spawned. The default config caps it at 10 of 200 health, or 5%,
        // per window.
        types.register("cataclysm:ignis", new EntityType<>(Mob::new));
        GameHost host = TestGame.withPlayer(0);
        ServerPlayer player = TestGame.player(host);
        LivingEntity ignis = boss(host, "cataclysm:ignis");

        TestGame.hit(ignis, player, 100);
        TestGame.hit(ignis, player, 100);
        // Two hits of 100 together remove only 10, and progress records those same 10.
        assertEquals(190, ignis.m_21223_(), 1e-4);
        assertEquals(10, SoulrendPlayerData.getSkilltreeDamageProgress(player));
        // After 20 ticks, the default windowTicks, a new window opens and allows another 10.
        for (int tick = 0; tick < 20; tick++) host.tick();
        TestGame.hit(ignis, player, 100);
        assertEquals(180, ignis.m_21223_(), 1e-4);

        // A GENERIC_KILL source with no attacker is not capped and takes all the health.
        ignis.m_6469_(new DamageSource(DamageTypes.GENERIC_KILL, null), 1000);
        assertEquals(0, ignis.m_21223_(), 1e-4);
    }

    @Test
    void tagsEntityEntriesWindowsAndBadEntriesFollowTheConfig() throws Exception {
        ForgeRegistry<EntityType<?>> types = (ForgeRegistry<EntityType<?>>) ForgeRegistries.ENTITY_TYPES;
        types.register("examplemod:golem", new EntityType<>(Mob::new));
        types.register("examplemod:giant", new EntityType<>(Mob::new));
        Path game = FMLPaths.GAMEDIR.get();
        TestGame.withPlayer(0);
        Path tag = game.resolve("world/datapacks/bosses/data/examplemod/tags/entity_types/big.json");
        Files.createDirectories(tag.getParent());
        Files.writeString(game.resolve("world/datapacks/bosses/pack.mcmeta"), "{\"pack\":{\"description\":\"bosses\",\"pack_format\":15}}");
        Files.writeString(tag, "{\"values\":[\"examplemod:golem\",\"examplemod:giant\"]}");
        Path config = game.resolve("config/soulrend_core/boss_damage.toml");
        String original = Files.readString(config);
        // The added entries are an entity's own 50%, a tag's 10%, a line with no '=' and a zero
        // budget. The window shrinks to 5 ticks.
        Files.writeString(config, original.replace("windowTicks = 20", "windowTicks = 5")
                .replace("bosses = [", "bosses = [\"examplemod:golem=50\", \"#examplemod:big=10\", \"nonsense\", \"examplemod:giant=0\", "));
        // The restart reads the new tag datapack, and the tick picks up the edited config.
        GameHost host = TestGame.withPlayer(0);
        host.tick();
        ServerPlayer player = TestGame.player(host);

        LivingEntity golem = boss(host, "examplemod:golem");
        LivingEntity giant = boss(host, "examplemod:giant");
        TestGame.hit(golem, player, 150);
        TestGame.hit(giant, player, 150);
        assertEquals(100, golem.m_21223_(), 1e-4, "its own entry wins over the tag");
        assertEquals(180, giant.m_21223_(), 1e-4, "the tag's budget; the bad entries are skipped");
        // Five ticks match the edited windowTicks, so a new window lets the giant lose another 20,
        // from 180 to 160.
        for (int tick = 0; tick < 5; tick++) host.tick();
        TestGame.hit(giant, player, 150);
        assertEquals(160, giant.m_21223_(), 1e-4, "a new window after windowTicks");
        // Restores the default config so later tests in the same JVM see it.
        Files.writeString(config, original);
        host.tick();
    }
}
