// Stand-in for Minecraft's GuiGraphics: records each text, item, texture, fill and tooltip drawn, at its place on screen.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One thing drawn: what (text, item, texture, fill, tooltip, entity), its value, and its screen position. */
    public record Drawn(String what, Object value, int x, int y) {
    }

    private final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();
    private int[] scissor;

    public List<Drawn> drawn() {
        return drawn;
    }

    /** The texts and tooltip lines drawn, in order. */
    public List<String> texts() {
        return drawn.stream().filter(d -> d.what().equals("text") || d.what().equals("tooltip")).map(d -> (String) d.value()).toList();
    }

    public void record(String what, Object value, int x, int y) {
        Vector3f at = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        int screenX = Math.round(at.x);
        int screenY = Math.round(at.y);
        // Only the recorded point is tested against the scissor box. A draw whose point falls
        // outside is dropped entirely, where Minecraft clips pixel by pixel and shows the part
        // inside.
        if (scissor != null && (screenX < scissor[0] || screenY < scissor[1] || screenX >= scissor[2] || screenY >= scissor[3])) return;
        drawn.add(new Drawn(what, value, screenX, screenY));
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, x, y);
        return x + font.m_92895_(text);
    }

    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280614_(font, text, centerX - font.m_92852_(text) / 2, y, color, true);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        // Only the corner at x1, y1 is recorded; the rectangle's size is not kept.
        record("fill", color, x1, y1);
    }

    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
        record("texture", texture, x, y);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        record("texture", texture, x, y);
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        record("item", stack, x, y);
    }

    /** renderItemDecorations: the stack count, when not one. */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (stack.m_41613_() != 1) {
            String count = String.valueOf(stack.m_41613_());
            m_280056_(font, count, x + 19 - 2 - font.m_92895_(count), y + 9, 0xFFFFFF, true);
        }
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        // Every line is recorded at the given point itself, not shifted off the mouse or stacked
        // downward as Minecraft places tooltip lines.
        for (Component line : lines) record("tooltip", line.getString(), x, y);
    }

    public void m_280557_(Font font, Component text, int x, int y) {
        m_280666_(font, List.of(text), x, y);
    }

    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        m_280557_(font, stack.m_41786_(), x, y);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        // A new box replaces the old one instead of being pushed and intersected as on Minecraft's
        // scissor stack, and 358 clears every box rather than popping one.
        scissor = new int[]{x1, y1, x2, y2};
    }

    public void m_280618_() {
        scissor = null;
    }
}
