// Stand-in for Minecraft's client: the one instance, with the local player and level once joined, the open screen, font, options,
// particle engine, the frame's partial tick, and the tasks handed to the client's thread.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** The window's size in GUI pixels (1920x1080 at GUI scale 3). */
    public static final int GUI_WIDTH = 640;
    public static final int GUI_HEIGHT = 360;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    /** The partial tick of the frame being drawn, set by the host's frames. */
    public float partialTick;
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /** setScreen: Forge's ScreenEvent.Opening may cancel or replace the screen, which is then initialised. */
    public void m_91152_(Screen screen) {
        if (screen != null) {
            ScreenEvent.Opening opening = new ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(opening)) return;
            screen = opening.getNewScreen();
        }
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** getFrameTime */
    public float m_91296_() {
        return partialTick;
    }

    /** getCameraEntity: the local player. */
    public Entity m_91288_() {
        return f_91074_;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** renderNames: unless the GUI is hidden (F1). */
    public static boolean m_91404_() {
        return !INSTANCE.f_91066_.f_92062_;
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    /** execute: a task from the network side, run on the client's thread at the start of its next frame or tick. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** runAllTasks, as the game loop does before each frame and tick. */
    public void runAllTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
