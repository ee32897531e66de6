/*
 * Draws an extra level line, such as <Lv. 12>, above other players' name tags, and clears cached
 * levels on logout. The render handler runs at the lowest priority, so it sees any result earlier
 * handlers left on the event. It decides visibility with shouldRenderLevelNameTag, reads the level
 * from SoulrendClientDataHandler and draws it with drawJustLevelingText. The visibility test
 * checks the event result first, then a distance limit, then the player's team visibility setting.
 */
package net.bradelin.soulrend_core.client;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.scores.Team;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "soulrend_core", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SoulrendPlayerNameTagEvents {
    /**
     * Passed negated as the text y in both draw calls.
     */
    private static final int NAME_TAG_LINE_OFFSET = 10;

    private SoulrendPlayerNameTagEvents() {
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void renderPlayerLevelNameTag(RenderNameTagEvent event) {
        if (!(event.getEntity() instanceof AbstractClientPlayer player) || !shouldRenderLevelNameTag(player, event)) {
            return;
        }

        int level = SoulrendClientDataHandler.getPlayerLevel(player);
        // Only the "Lv." part is gold and bold; the angle brackets keep the default style. A level
        // of 7 renders as <Lv. 7>.
        MutableComponent levelTag = Component.m_237113_("<")
                .m_7220_(Component.m_237113_("Lv. " + level).m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD))
                .m_7220_(Component.m_237113_(">"));
        drawJustLevelingText(levelTag, NAME_TAG_LINE_OFFSET, player, event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight());
    }

    @SubscribeEvent
    public static void clearCachedLevels(ClientPlayerNetworkEvent.LoggingOut event) {
        // Empties the shared level cache, so levels cached on one server aren't shown after
        // joining another.
        SoulrendClientDataHandler.clearPlayerLevels();
    }

    private static boolean shouldRenderLevelNameTag(AbstractClientPlayer player, RenderNameTagEvent event) {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer localPlayer = minecraft.f_91074_;
        // The local player and the m_91288_ entity never get the extra line.
        if (localPlayer == null || player == localPlayer || player == minecraft.m_91288_()) {
            return false;
        }

        // DENY from an earlier handler hides the line. ALLOW skips the distance and team checks
        // and keeps only the m_20177_ test.
        if (event.getResult() == Event.Result.DENY) {
            return false;
        }

        boolean visible = !player.m_20177_(localPlayer);
        if (event.getResult() == Event.Result.ALLOW) {
            return visible;
        }

        // The value is compared with the square of the limit. The limit 64 gives 4096, and 32,
        // used when m_20163_ is true, gives 1024. A value at or above that square hides the line.
        double distance = minecraft.m_91290_().m_114471_(player);
        float renderDistance = player.m_20163_() ? 32.0F : 64.0F;
        if (distance >= renderDistance * renderDistance) {
            return false;
        }

        Team playerTeam = player.m_5647_();
        Team localTeam = localPlayer.m_5647_();
        // With no team, the line also needs Minecraft.m_91404_() to be true and m_20160_ to be
        // false.
        if (playerTeam == null) {
            return Minecraft.m_91404_() && visible && !player.m_20160_();
        }

        // A viewer with no team gets the plain visible value under both HIDE options. Otherwise
        // HIDE_FOR_OTHER_TEAMS requires m_83536_ with the viewer's team, and there m_6259_ being
        // true overrides visible. HIDE_FOR_OWN_TEAM requires m_83536_ to be false.
        return switch (playerTeam.m_7470_()) {
            case ALWAYS -> visible;
            case NEVER -> false;
            case HIDE_FOR_OTHER_TEAMS -> localTeam == null
                    ? visible
                    : playerTeam.m_83536_(localTeam) && (playerTeam.m_6259_() || visible);
            case HIDE_FOR_OWN_TEAM -> localTeam == null
                    ? visible
                    : !playerTeam.m_83536_(localTeam) && visible;
        };
    }

    private static void drawJustLevelingText(Component component, int lineOffset, AbstractClientPlayer player, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // True when m_20163_ is false. It picks the first pass's display mode and turns on the
        // second pass.
        boolean seeThrough = !player.m_20163_();
        float yOffset = player.m_278726_();
        poseStack.m_85836_();
        poseStack.m_252880_(0.0F, yOffset, 0.0F);
        poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        poseStack.m_85841_(-0.025F, -0.025F, 0.025F);

        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        float opacity = Minecraft.m_91087_().f_91066_.m_92141_(0.25F);
        // Opacity fills only the alpha byte, over black RGB. For an opacity of 0.25, (int) 63.75
        // is 63, giving 0x3F000000.
        int backgroundColor = (int) (opacity * 255.0F) << 24;
        Font font = Minecraft.m_91087_().f_91062_;
        // Moving x back by half the text width centres the line on the origin. A 40-unit-wide tag
        // starts at -20.
        float textX = -font.m_92852_(component) / 2.0F;
        font.m_272077_(
                component,
                textX,
                -lineOffset,
                553648127,
                false,
                matrix,
                buffer,
                seeThrough ? Font.DisplayMode.SEE_THROUGH : Font.DisplayMode.NORMAL,
                backgroundColor,
                packedLight
        );

        if (seeThrough) {
            // The second pass draws the same text again in NORMAL mode with no background.
            font.m_272077_(
                    component,
                    textX,
                    -lineOffset,
                    -1,
                    false,
                    matrix,
                    buffer,
                    Font.DisplayMode.NORMAL,
                    0,
                    packedLight
            );
        }

        poseStack.m_85849_();
    }
}
