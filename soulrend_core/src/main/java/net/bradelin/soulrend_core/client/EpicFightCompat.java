/*
 * Opens the Epic Fight skill edit screen for the local client player, returning quietly when no
 * player exists and logging a warning when the player has no Epic Fight patch.
 */
package net.bradelin.soulrend_core.client;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.client.Minecraft;

import yesman.epicfight.client.gui.screen.SkillEditScreen;
import yesman.epicfight.client.world.capabilites.entitypatch.player.LocalPlayerPatch;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;

public final class EpicFightCompat {
    private EpicFightCompat() {
    }

    public static void openSkillEditor() {
        Minecraft minecraft = Minecraft.m_91087_();

        // With no local player there is nothing to edit, so this returns without logging.
        if (minecraft.f_91074_ == null) {
            return;
        }

        LocalPlayerPatch playerPatch = EpicFightCapabilities.getLocalPlayerPatch(minecraft.f_91074_);

        // A missing patch is logged, unlike a missing player, and no screen is opened.
        if (playerPatch == null) {
            SoulrendCore.LOGGER.warn("Failed to open Epic Fight skills menu from Soulrend tab: local player patch is unavailable.");
            return;
        }

        // The screen edits this player's skill capability taken from the patch.
        minecraft.m_91152_(new SkillEditScreen(
                minecraft.f_91074_,
                playerPatch.getSkillCapability()
        ));
    }
}
