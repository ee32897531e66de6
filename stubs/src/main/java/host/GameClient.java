// Stand-in host: the client's frames, ticks and input, as Minecraft's game loop does them: the open screen rendered into a
// recording GuiGraphics, mouse and key input handed to it, the name tags of the players the client sees, the players' client
// ticks, and world frames through Shoulder Surfing's camera; each frame and tick first runs the tasks handed to the client.
package host;

import java.util.List;

import com.github.exopandora.shouldersurfing.client.ShoulderSurfingImpl;
import com.mojang.blaze3d.vertex.PoseStack;

import einstein.subtle_effects.init.ModEntityTickers;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;

public final class GameClient {
    private GameClient() {
    }

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /** One frame of the open screen with the mouse at the given place; what it drew. */
    public static GuiGraphics render(int mouseX, int mouseY) {
        Minecraft.m_91087_().runAllTasks();
        GuiGraphics graphics = new GuiGraphics();
        if (screen() != null) screen().m_88315_(graphics, mouseX, mouseY, 0.0F);
        return graphics;
    }

    /** A left click: a frame with the mouse there, then the click. */
    public static boolean click(double x, double y) {
        render((int) x, (int) y);
        return screen() != null && screen().m_6375_(x, y, 0);
    }

    public static boolean scroll(double x, double y, double delta) {
        render((int) x, (int) y);
        return screen() != null && screen().m_6050_(x, y, delta);
    }

    /** A key press (a GLFW key code) on the open screen. */
    public static boolean pressKey(int keyCode) {
        return screen() != null && screen().m_7933_(keyCode, 0, 0);
    }

    /** A frame of the world: the entity renderer offers each player's name tag; what was drawn into the buffer. */
    public static MultiBufferSource.BufferSource renderNameTags() {
        MultiBufferSource.BufferSource buffer = new MultiBufferSource.BufferSource();
        if (Minecraft.m_91087_().f_91073_ == null) return buffer;
        for (AbstractClientPlayer player : Minecraft.m_91087_().f_91073_.m_6907_()) {
            MinecraftForge.EVENT_BUS.post(new RenderNameTagEvent(player, new PoseStack(), buffer, 0xF000F0));
        }
        return buffer;
    }

    /** One client tick: the open screen ticks, then each player the client's level knows, then Subtle Effects' entity tickers
        on each player when that mod is loaded. */
    public static void tick() {
        Minecraft.m_91087_().runAllTasks();
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        if (screen() != null) screen().m_86600_();
        if (level == null) return;
        for (AbstractClientPlayer player : List.copyOf(level.m_6907_())) player.m_8119_();
        if (ModList.get().isLoaded("subtle_effects")) level.m_6907_().forEach(ModEntityTickers::tick);
    }

    /** A frame of the world at a partial tick, through Shoulder Surfing's hooks in the renderer: its camera set up behind the
        camera entity; the alpha that entity is drawn with. */
    public static float renderWorld(float partialTick) {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.partialTick = partialTick;
        return ShoulderSurfingImpl.getInstance().renderFrame(minecraft.m_91288_(), partialTick);
    }
}
