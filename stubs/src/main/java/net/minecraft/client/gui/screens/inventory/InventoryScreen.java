// Stand-in for Minecraft's InventoryScreen: the player's inventory window, centred, and its entity view.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class InventoryScreen extends Screen {
    private int leftPos;
    private int topPos;

    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
    }

    @Override
    protected void m_7856_() {
        leftPos = (f_96543_ - 176) / 2;
        topPos = (f_96544_ - 166) / 2;
    }

    public int getGuiLeft() {
        return leftPos;
    }

    public int getGuiTop() {
        return topPos;
    }

    public static void renderEntityInInventoryFollowsAngle(GuiGraphics guiGraphics, int x, int y, int scale, float angleX, float angleY, LivingEntity entity) {
        // The entity is only recorded at its point, not drawn, and the scale and angles are
        // ignored.
        guiGraphics.record("entity", entity, x, y);
    }
}
