/*
 * Shoulder Surfing plugin entry that registers the Pehkui camera listener only when Pehkui is
 * loaded, so PehkuiCameraScale is reached only with Pehkui present.
 */
package net.bradelin.soulrend_core.client.camera;

import com.github.exopandora.shouldersurfing.api.event.IEventBus;
import com.github.exopandora.shouldersurfing.api.plugin.IShoulderSurfingPlugin;

import net.minecraftforge.fml.ModList;

public final class ShoulderSurfingScalePlugin implements IShoulderSurfingPlugin {
    /**
     * Priority passed to eventBus.register for the target-offset listener.
     */
    static final int TARGET_OFFSET_PRIORITY = 10_000;

    @Override
    public void register(IEventBus eventBus) {
        if (ModList.get().isLoaded("pehkui")) {
            PehkuiCameraScale.register(eventBus, TARGET_OFFSET_PRIORITY);
        }
    }
}
