// Stand-in for Epic Fight's EpicFightCapabilities: the patch Epic Fight attaches to each player, here on first use.
package yesman.epicfight.world.capabilities;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.LocalPlayer;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;

public class EpicFightCapabilities {
    private static final Map<LocalPlayer, LocalPlayerPatch> PATCHES = new WeakHashMap<>();

    public static LocalPlayerPatch getLocalPlayerPatch(LocalPlayer player) {
        return PATCHES.computeIfAbsent(player, p -> new LocalPlayerPatch());
    }
}
