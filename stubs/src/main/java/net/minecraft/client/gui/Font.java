// Stand-in for Minecraft's Font: text widths from the default font's glyph advances; world text goes into the buffer source.
package net.minecraft.client.gui;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;

public class Font {
    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        // Section-sign format codes count as glyphs here; Minecraft gives them no width.
        return text.chars().map(Font::advance).sum();
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String m_92834_(String text, int maxWidth) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += advance(text.charAt(i));
            if (width > maxWidth) return text.substring(0, i);
        }
        return text;
    }

    /** drawInBatch: the text goes into the buffer source; returns the x after it. */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffer, DisplayMode mode, int backgroundColor, int packedLight) {
        if (buffer instanceof MultiBufferSource.BufferSource source) source.drawn.add(text.getString());
        return (int) x + m_92852_(text);
    }

    private static int advance(int c) {
        if ("!',.:;|i".indexOf(c) >= 0) return 2;
        if ("`l".indexOf(c) >= 0) return 3;
        if (" I[]t".indexOf(c) >= 0) return 4;
        if ("\"()*<>fk{}".indexOf(c) >= 0) return 5;
        return "@~".indexOf(c) >= 0 ? 7 : 6;
    }

    public enum DisplayMode {
        NORMAL, SEE_THROUGH, POLYGON_OFFSET
    }
}
