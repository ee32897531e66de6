package net.bradelin.soulrend_core.loot;

import net.bradelin.soulrend_core.util.ItemMatcher;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Removes mobDeathDrops entries from the drops of non-player deaths, whatever added the stack
 * (loot table, equipment the mob spawned with, or another mod).
 */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MobDropFilter {
    private MobDropFilter() {
    }

    /**
     * LOWEST priority, so stacks added by handlers at higher priorities are filtered too.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDrops(LivingDropsEvent event) {
        // Player deaths keep every drop.
        if (event.getEntity() instanceof Player) return;
        ItemMatcher match = LootStripRules.get().mobDeathDrops();
        // The removal pass is skipped when mobDeathDrops is empty.
        if (!match.isEmpty()) event.getDrops().removeIf(drop -> match.matches(drop.m_32055_()));
    }
}
