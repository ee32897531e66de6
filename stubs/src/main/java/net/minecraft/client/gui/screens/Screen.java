// Stand-in for Minecraft's Screen: its widgets (rebuilt by init, then Forge's ScreenEvent.Init.Post), rendering and input.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Screen {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("textures/gui/options_background.png");

    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> children = new ArrayList<>();

    protected Screen(Component title) {
    }

    /** init: called by Minecraft.setScreen with the scaled window size. */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        m_232761_();
    }

    protected void m_232761_() {
        children.clear();
        m_7856_();
        // Only Forge's Init.Post event is posted here; Forge also posts Init.Pre before init, and
        // this stub does not.
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::m_142416_));
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    public List<AbstractWidget> m_6702_() {
        return children;
    }

    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : children) widget.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    public void m_280273_(GuiGraphics guiGraphics) {
        // This is one flat fill rather than Minecraft's gradient, and Forge's background-rendered
        // event is not posted.
        if (f_96541_.f_91073_ != null) guiGraphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
        else m_280039_(guiGraphics);
    }

    public void m_280039_(GuiGraphics guiGraphics) {
        guiGraphics.m_280411_(BACKGROUND, 0, 0, f_96543_, f_96544_, 0, 0, f_96543_, f_96544_, 32, 32);
    }

    public void m_86600_() {
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(children)) {
            if (widget.m_6375_(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    /**
     * Scrolling is never passed on to the widgets, unlike Minecraft's screen, which offers it to
     * its children.
     */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled here; Tab and arrow-key focus moves do nothing.
        if (keyCode == 256 && m_6913_()) {
            m_7379_();
            return true;
        }
        return false;
    }

    public boolean m_6913_() {
        return true;
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public boolean m_7043_() {
        return true;
    }
}
