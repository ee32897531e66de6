/*
 * Draws one inventory tab button, 26 by 28 pixels, that picks one of three sprites from the shared
 * tabs texture and paints an item icon over it. Its position comes from suppliers that are read
 * once for the constructor and again on every m_88315_ call, so a tab follows its screen when the
 * layout moves. The static helpers give the x of up to five tabs in a row, each 27 pixels after
 * the previous one, with separate one-pixel adjustments for inventory and levelling rows, plus the
 * y above the panel top. A selected tab sets the inherited f_93623_ flag to false and is drawn
 * with the active sprite.
 */
package net.bradelin.soulrend_core.client.gui;

import java.util.function.IntSupplier;
import java.util.function.Supplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class InventoryTabButton extends Button {
    public static final int TAB_WIDTH = 26;
    public static final int TAB_HEIGHT = 28;

    /**
     * The three tab states sit side by side in the top row of the tabs texture at u 0, 26 and 52;
     * their slice is 0, and the blit overload used below does not read it.
     */
    private static final SoulrendGuiAssets.Sprite TAB_ACTIVE_TEXTURE = new SoulrendGuiAssets.Sprite(0, 0, TAB_WIDTH, TAB_HEIGHT, 0);
    private static final SoulrendGuiAssets.Sprite TAB_INACTIVE_TEXTURE = new SoulrendGuiAssets.Sprite(TAB_WIDTH, 0, TAB_WIDTH, TAB_HEIGHT, 0);
    private static final SoulrendGuiAssets.Sprite TAB_HOVER_TEXTURE = new SoulrendGuiAssets.Sprite(TAB_WIDTH * 2, 0, TAB_WIDTH, TAB_HEIGHT, 0);
    private static final int TAB_GAP = 1;
    private static final int FIRST_TAB_X_OFFSET = 1;
    /**
     * Negative, so tabs sit above the panel: with inventoryTop 100, tabY gives 73 and
     * levellingTabY gives 72.
     */
    private static final int TAB_Y_OFFSET = -27;
    private static final int INVENTORY_X_ADJUST = 1;
    private static final int LEVELLING_X_ADJUST = -1;
    private static final int LEVELLING_Y_ADJUST = -1;
    private static final int ICON_SIZE = 16;
    private static final int ICON_Y_OFFSET = 2;

    /**
     * Kept as suppliers rather than fixed numbers so every m_88315_ call can read the current
     * coordinates.
     */
    private final IntSupplier xSupplier;
    private final IntSupplier ySupplier;
    /**
     * Queried on every m_87963_ call, so the icon can change while the button exists.
     */
    private final Supplier<ItemStack> iconSupplier;
    private final boolean selected;
    /**
     * Extra horizontal shift added after centring the icon; the shorter create overload passes 0.
     */
    private final int iconXOffset;

    private InventoryTabButton(final IntSupplier xSupplier,
                               final IntSupplier ySupplier,
                               final Component message,
                               final Supplier<ItemStack> iconSupplier,
                               final boolean selected,
                               final int iconXOffset,
                               final OnPress onPress) {
        super(xSupplier.getAsInt(), ySupplier.getAsInt(), TAB_WIDTH, TAB_HEIGHT, message, onPress, f_252438_);
        this.xSupplier = xSupplier;
        this.ySupplier = ySupplier;
        this.iconSupplier = iconSupplier;
        this.selected = selected;
        this.iconXOffset = iconXOffset;
        // The inherited f_93623_ flag is the inverse of selected, and m_87963_ requires it before
        // it will pick the hover sprite.
        this.f_93623_ = !selected;
        m_257544_(Tooltip.m_257550_(message));
    }

    public static InventoryTabButton create(final IntSupplier xSupplier,
                                            final IntSupplier ySupplier,
                                            final Component message,
                                            final Supplier<ItemStack> iconSupplier,
                                            final boolean selected,
                                            final OnPress onPress) {
        return create(xSupplier, ySupplier, message, iconSupplier, selected, 0, onPress);
    }

    public static InventoryTabButton create(final IntSupplier xSupplier,
                                            final IntSupplier ySupplier,
                                            final Component message,
                                            final Supplier<ItemStack> iconSupplier,
                                            final boolean selected,
                                            final int iconXOffset,
                                            final OnPress onPress) {
        return new InventoryTabButton(xSupplier, ySupplier, message, iconSupplier, selected, iconXOffset, onPress);
    }

    /**
     * Each later tab adds TAB_WIDTH plus TAB_GAP, 27 pixels: with inventoryLeft 100 the five tabs
     * start at 101, 128, 155, 182 and 209.
     */
    public static int firstTabX(final int inventoryLeft) {
        return inventoryLeft + FIRST_TAB_X_OFFSET;
    }

    public static int secondTabX(final int inventoryLeft) {
        return firstTabX(inventoryLeft) + TAB_WIDTH + TAB_GAP;
    }

    public static int thirdTabX(final int inventoryLeft) {
        return secondTabX(inventoryLeft) + TAB_WIDTH + TAB_GAP;
    }

    public static int fourthTabX(final int inventoryLeft) {
        return thirdTabX(inventoryLeft) + TAB_WIDTH + TAB_GAP;
    }

    public static int fifthTabX(final int inventoryLeft) {
        return fourthTabX(inventoryLeft) + TAB_WIDTH + TAB_GAP;
    }

    /**
     * Inventory-row variants add 1 to the base positions, so the same left of 100 gives 102, 129,
     * 156, 183 and 210.
     */
    public static int firstInventoryTabX(final int inventoryLeft) {
        return firstTabX(inventoryLeft) + INVENTORY_X_ADJUST;
    }

    public static int secondInventoryTabX(final int inventoryLeft) {
        return secondTabX(inventoryLeft) + INVENTORY_X_ADJUST;
    }

    public static int thirdInventoryTabX(final int inventoryLeft) {
        return thirdTabX(inventoryLeft) + INVENTORY_X_ADJUST;
    }

    public static int fourthInventoryTabX(final int inventoryLeft) {
        return fourthTabX(inventoryLeft) + INVENTORY_X_ADJUST;
    }

    public static int fifthInventoryTabX(final int inventoryLeft) {
        return fifthTabX(inventoryLeft) + INVENTORY_X_ADJUST;
    }

    /**
     * Levelling-row variants subtract 1, giving 100, 127, 154, 181 and 208 for a left of 100.
     */
    public static int firstLevellingTabX(final int inventoryLeft) {
        return firstTabX(inventoryLeft) + LEVELLING_X_ADJUST;
    }

    public static int secondLevellingTabX(final int inventoryLeft) {
        return secondTabX(inventoryLeft) + LEVELLING_X_ADJUST;
    }

    public static int thirdLevellingTabX(final int inventoryLeft) {
        return thirdTabX(inventoryLeft) + LEVELLING_X_ADJUST;
    }

    public static int fourthLevellingTabX(final int inventoryLeft) {
        return fourthTabX(inventoryLeft) + LEVELLING_X_ADJUST;
    }

    public static int fifthLevellingTabX(final int inventoryLeft) {
        return fifthTabX(inventoryLeft) + LEVELLING_X_ADJUST;
    }

    public static int tabY(final int inventoryTop) {
        return inventoryTop + TAB_Y_OFFSET;
    }

    public static int levellingTabY(final int inventoryTop) {
        return tabY(inventoryTop) + LEVELLING_Y_ADJUST;
    }

    @Override
    public void m_88315_(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        // Supplier values are fetched fresh and handed to m_252865_ and m_253211_ before
        // delegating, so the inherited drawing works from the current layout rather than the
        // constructor's values.
        m_252865_(xSupplier.getAsInt());
        m_253211_(ySupplier.getAsInt());
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    @Override
    protected void m_87963_(final GuiGraphics guiGraphics, final int mouseX, final int mouseY, final float partialTick) {
        final int x = m_252754_();
        final int y = m_252907_();
        final boolean hovered = f_93623_ && m_198029_();
        // Selected is checked first, and hover needs both f_93623_ and m_198029_(), so a selected
        // tab never shows the hover sprite.
        final SoulrendGuiAssets.Sprite sprite = selected ? TAB_ACTIVE_TEXTURE : (hovered ? TAB_HOVER_TEXTURE : TAB_INACTIVE_TEXTURE);
        // Centres the 16-pixel icon: with m_5711_() at 26 and m_93694_() at 28, the icon lands at
        // x + 5 + iconXOffset and y + 6 + 2.
        final int iconX = x + (m_5711_() - ICON_SIZE) / 2 + iconXOffset;
        final int iconY = y + (m_93694_() - ICON_SIZE) / 2 + ICON_Y_OFFSET;

        // The background comes from the TABS texture rather than the widget atlas, and the icon is
        // drawn after it so it sits on top.
        SoulrendGuiAssets.blit(guiGraphics, SoulrendGuiAssets.TABS, sprite, x, y);
        guiGraphics.m_280480_(iconSupplier.get(), iconX, iconY);
    }
}
