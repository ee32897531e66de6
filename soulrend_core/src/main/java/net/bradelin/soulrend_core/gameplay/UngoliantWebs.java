package net.bradelin.soulrend_core.gameplay;

import java.util.Set;

import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps saved Ungoliant web and marker entities from loading back into the world: any entity
 * loaded from disk with a tag starting with one of the prefixes is cancelled.
 */
@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class UngoliantWebs {
    private static final String[] TAG_PREFIXES = {
            "ungoliant_web_",
            "ungoliant_marker_"
    };

    private UngoliantWebs() {
    }

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only entities loaded from disk are cancelled. Newly spawned webs and markers with these
        // tags still join.
        if (event.loadedFromDisk() && isWebEntity(event.getEntity().m_19880_())) {
            event.setCanceled(true);
        }
    }

    /**
     * True if any tag starts with either prefix. An empty set never matches.
     */
    static boolean isWebEntity(Set<String> tags) {
        if (tags.isEmpty()) return false;
        for (String tag : tags) {
            for (String prefix : TAG_PREFIXES) {
                if (tag.startsWith(prefix)) return true;
            }
        }
        return false;
    }
}
