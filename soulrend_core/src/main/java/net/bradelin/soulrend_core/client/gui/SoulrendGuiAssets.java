/*
 * Holds the texture locations and sprite coordinates used by the mod's screens and draws them
 * through GuiGraphics. Sprites are regions of a 256 by 256 widget atlas. The blit overloads draw a
 * sprite at its own size or into a given rectangle, while nineSlice splits it into corners, edges
 * and centre so panels of any size keep fixed borders, filling edges and centre by repeating tiles
 * through drawTiled and drawRegion. The excalibur helpers use separate images instead: a 200 by 20
 * button with three-pixel caps and a tiled middle, an 80 by 80 slot frame, and a panel built from
 * two nested nine-slices.
 */
package net.bradelin.soulrend_core.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

final class SoulrendGuiAssets {
    private static final ResourceLocation WIDGETS = ResourceLocation.fromNamespaceAndPath("soulrend_core", "textures/gui/levelling_widgets.png");
    private static final ResourceLocation EXCALIBUR_BUTTON = ResourceLocation.fromNamespaceAndPath("soulrend_core", "textures/gui/excalibur/button.png");
    private static final ResourceLocation EXCALIBUR_BUTTON_HOVER = ResourceLocation.fromNamespaceAndPath("soulrend_core", "textures/gui/excalibur/button_highlighted.png");
    private static final ResourceLocation EXCALIBUR_BUTTON_DISABLED = ResourceLocation.fromNamespaceAndPath("soulrend_core", "textures/gui/excalibur/button_disabled.png");
    private static final ResourceLocation EXCALIBUR_SLOT = ResourceLocation.fromNamespaceAndPath("soulrend_core", "textures/gui/excalibur/slot_frame.png");
    static final ResourceLocation TABS = ResourceLocation.fromNamespaceAndPath("soulrend_core", "textures/gui/container/tabs.png");
    /**
     * Texture size passed with every atlas draw, so u and v are pixel coordinates within a 256 by
     * 256 image; TABS is drawn with this size too.
     */
    private static final int ATLAS_SIZE = 256;
    private static final int EXCALIBUR_BUTTON_WIDTH = 200;
    private static final int EXCALIBUR_BUTTON_HEIGHT = 20;
    private static final int EXCALIBUR_BUTTON_BORDER = 3;
    private static final int EXCALIBUR_SLOT_SIZE = 80;

    static final Sprite FRAME = new Sprite(0, 0, 32, 32, 8);
    static final Sprite PANEL = new Sprite(32, 0, 24, 24, 4);
    static final Sprite HEADER = new Sprite(56, 0, 24, 24, 4);
    static final Sprite STAT_ROW = new Sprite(80, 0, 66, 12, 4);
    static final Sprite ATTRIBUTE_ROW = new Sprite(0, 34, 66, 9, 3);
    static final Sprite SECTION_HEADER = new Sprite(0, 45, 66, 10, 3);
    static final Sprite BUTTON_NORMAL = new Sprite(0, 58, 20, 16, 3);
    static final Sprite BUTTON_HOVER = new Sprite(20, 58, 20, 16, 3);
    static final Sprite BUTTON_SELECTED = new Sprite(40, 58, 20, 16, 3);
    static final Sprite GEM = new Sprite(0, 88, 34, 34, 0);
    static final Sprite CREST = new Sprite(40, 88, 48, 48, 0);
    static final Sprite STUD = new Sprite(94, 88, 4, 4, 0);
    static final Sprite TITLE_ROW = new Sprite(0, 140, 66, 17, 4);
    static final Sprite TITLE_ROW_SELECTED = new Sprite(66, 140, 66, 17, 4);
    static final Sprite UNDERLINE = new Sprite(0, 196, 72, 1, 0);
    static final Sprite CHIP = new Sprite(80, 196, 68, 12, 3);

    private SoulrendGuiAssets() {
    }

    static void blit(final GuiGraphics guiGraphics, final Sprite sprite, final int x, final int y) {
        guiGraphics.m_280163_(WIDGETS, x, y, sprite.u(), sprite.v(), sprite.width(), sprite.height(), ATLAS_SIZE, ATLAS_SIZE);
    }

    /**
     * Maps the whole sprite region onto the given rectangle in one drawRegion call, with no
     * slicing; nineSlice falls back to this when slicing is off or the size already matches.
     */
    static void blit(final GuiGraphics guiGraphics, final Sprite sprite, final int x, final int y, final int width, final int height) {
        drawRegion(guiGraphics, x, y, width, height, sprite.u(), sprite.v(), sprite.width(), sprite.height());
    }

    /**
     * Same as the first overload but reads from the given texture, still passing 256 by 256 as its
     * size.
     */
    static void blit(final GuiGraphics guiGraphics, final ResourceLocation texture, final Sprite sprite, final int x, final int y) {
        guiGraphics.m_280163_(texture, x, y, sprite.u(), sprite.v(), sprite.width(), sprite.height(), ATLAS_SIZE, ATLAS_SIZE);
    }

    static void nineSlice(final GuiGraphics guiGraphics, final Sprite sprite, final int x, final int y, final int width, final int height) {
        // Nothing is drawn for a zero or negative size, which also skips excaliburPanel's inner
        // panel when the outer size is 10 or less.
        if (width <= 0 || height <= 0) {
            return;
        }
        // && binds tighter than ||, so a single whole-sprite draw happens when slice is not
        // positive or when both target dimensions equal the sprite's.
        if (sprite.slice() <= 0 || width == sprite.width() && height == sprite.height()) {
            blit(guiGraphics, sprite, x, y, width, height);
            return;
        }

        // Borders are capped at half the target size so opposite borders cannot overlap: FRAME (32
        // by 32, slice 8) drawn at 100 by 50 gives borders of 8, a target centre of 84 by 34 and a
        // source centre of 16 by 16; at 10 by 10 the borders shrink to 5 and the centre to 0.
        final int left = Math.min(sprite.slice(), width / 2);
        final int right = Math.min(sprite.slice(), width / 2);
        final int top = Math.min(sprite.slice(), height / 2);
        final int bottom = Math.min(sprite.slice(), height / 2);
        final int centerWidth = Math.max(0, width - left - right);
        final int centerHeight = Math.max(0, height - top - bottom);
        // The source centre uses the possibly shrunk borders, so a small target still reads its
        // right and bottom corners from the sprite's outer edges at u + width - right and v +
        // height - bottom.
        final int sourceCenterWidth = Math.max(0, sprite.width() - left - right);
        final int sourceCenterHeight = Math.max(0, sprite.height() - top - bottom);
        final int u = sprite.u();
        final int v = sprite.v();

        // Drawn row by row: top, middle, bottom; corners are copied 1:1 while edges and centre are
        // tiled, so in the 100 by 50 example the centre gets five 16-pixel columns plus one of 4
        // pixels, and two 16-pixel rows plus one of 2.
        drawRegion(guiGraphics, x, y, left, top, u, v, left, top);
        drawTiled(guiGraphics, x + left, y, centerWidth, top, u + left, v, sourceCenterWidth, top);
        drawRegion(guiGraphics, x + left + centerWidth, y, right, top, u + sprite.width() - right, v, right, top);

        drawTiled(guiGraphics, x, y + top, left, centerHeight, u, v + top, left, sourceCenterHeight);
        drawTiled(guiGraphics, x + left, y + top, centerWidth, centerHeight, u + left, v + top, sourceCenterWidth, sourceCenterHeight);
        drawTiled(guiGraphics, x + left + centerWidth, y + top, right, centerHeight, u + sprite.width() - right, v + top, right, sourceCenterHeight);

        drawRegion(guiGraphics, x, y + top + centerHeight, left, bottom, u, v + sprite.height() - bottom, left, bottom);
        drawTiled(guiGraphics, x + left, y + top + centerHeight, centerWidth, bottom, u + left, v + sprite.height() - bottom, sourceCenterWidth, bottom);
        drawRegion(guiGraphics, x + left + centerWidth, y + top + centerHeight, right, bottom, u + sprite.width() - right, v + sprite.height() - bottom, right, bottom);
    }

    static void excaliburPanel(final GuiGraphics guiGraphics, final int x, final int y, final int width, final int height) {
        // The panel is inset 5 pixels on every side, so the frame's border shows around it.
        nineSlice(guiGraphics, FRAME, x, y, width, height);
        nineSlice(guiGraphics, PANEL, x + 5, y + 5, width - 10, height - 10);
    }

    static void excaliburButton(final GuiGraphics guiGraphics, final int x, final int y, final int width, final int height, final boolean hovered, final boolean active) {
        // Inactive is checked before hover, so a disabled button never shows the highlighted
        // texture.
        final ResourceLocation texture = !active ? EXCALIBUR_BUTTON_DISABLED : (hovered ? EXCALIBUR_BUTTON_HOVER : EXCALIBUR_BUTTON);
        // Centres the 20-pixel strip vertically: height 30 gives y + 5, and height 16 gives y - 2.
        final int renderY = y + (height - EXCALIBUR_BUTTON_HEIGHT) / 2;
        // Caps are at most 3 pixels and at most half the width: width 4 gives caps of 2 and no
        // middle.
        final int border = Math.min(EXCALIBUR_BUTTON_BORDER, width / 2);
        final int centerWidth = Math.max(0, width - border * 2);

        blitRegion(guiGraphics, texture, x, renderY, 0, 0, border, EXCALIBUR_BUTTON_HEIGHT);
        // The middle repeats texture columns 3 to 196, 194 pixels wide: width 400 leaves 394
        // pixels, drawn as 194, 194 and 6.
        blitHorizontalTiled(guiGraphics, texture, x + border, renderY, centerWidth, EXCALIBUR_BUTTON_BORDER, EXCALIBUR_BUTTON_WIDTH - EXCALIBUR_BUTTON_BORDER * 2);
        // The right cap is read from the last border columns of the texture, at u 200 - border.
        blitRegion(guiGraphics, texture, x + border + centerWidth, renderY, EXCALIBUR_BUTTON_WIDTH - border, 0, border, EXCALIBUR_BUTTON_HEIGHT);
    }

    private static void blitHorizontalTiled(final GuiGraphics guiGraphics, final ResourceLocation texture, final int x, final int y, final int width, final int sourceX, final int sourceWidth) {
        // Every tile reads from the same sourceX, and the last one is cut to the remaining width.
        for (int tileX = 0; tileX < width; tileX += sourceWidth) {
            final int tileWidth = Math.min(sourceWidth, width - tileX);
            blitRegion(guiGraphics, texture, x + tileX, y, sourceX, 0, tileWidth, EXCALIBUR_BUTTON_HEIGHT);
        }
    }

    private static void blitRegion(final GuiGraphics guiGraphics, final ResourceLocation texture, final int x, final int y, final int u, final int v, final int width, final int height) {
        if (width <= 0 || height <= 0) {
            return;
        }
        // Passes 200 by 20 as the texture size, matching the excalibur button images rather than
        // the atlas.
        guiGraphics.m_280163_(texture, x, y, u, v, width, height, EXCALIBUR_BUTTON_WIDTH, EXCALIBUR_BUTTON_HEIGHT);
    }

    static void excaliburSlot(final GuiGraphics guiGraphics, final int x, final int y, final int width, final int height) {
        // Draws the whole 80 by 80 slot image into the given width and height.
        guiGraphics.m_280411_(EXCALIBUR_SLOT, x, y, width, height, 0.0F, 0.0F, EXCALIBUR_SLOT_SIZE, EXCALIBUR_SLOT_SIZE, EXCALIBUR_SLOT_SIZE, EXCALIBUR_SLOT_SIZE);
    }

    private static void drawTiled(final GuiGraphics guiGraphics, final int x, final int y, final int width, final int height, final int u, final int v, final int sourceWidth, final int sourceHeight) {
        if (width <= 0 || height <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            return;
        }
        // Tiles run left to right, then top to bottom, each starting at the same u and v, so
        // partial tiles on the right and bottom edges take the top-left part of the source.
        for (int tileY = 0; tileY < height; tileY += sourceHeight) {
            final int tileHeight = Math.min(sourceHeight, height - tileY);
            for (int tileX = 0; tileX < width; tileX += sourceWidth) {
                final int tileWidth = Math.min(sourceWidth, width - tileX);
                drawRegion(guiGraphics, x + tileX, y + tileY, tileWidth, tileHeight, u, v, tileWidth, tileHeight);
            }
        }
    }

    private static void drawRegion(final GuiGraphics guiGraphics, final int x, final int y, final int width, final int height, final int u, final int v, final int sourceWidth, final int sourceHeight) {
        // Skips any zero or negative size, on either the target or the source side, so nineSlice
        // can pass zero borders or centres without special cases.
        if (width <= 0 || height <= 0 || sourceWidth <= 0 || sourceHeight <= 0) {
            return;
        }
        guiGraphics.m_280411_(WIDGETS, x, y, width, height, u, v, sourceWidth, sourceHeight, ATLAS_SIZE, ATLAS_SIZE);
    }

    /**
     * u and v locate the sprite's top-left corner in the atlas, width and height give its size,
     * and slice is the border thickness nineSlice keeps fixed, where 0 or less means the sprite is
     * drawn whole.
     */
    record Sprite(int u, int v, int width, int height, int slice) {
    }
}
