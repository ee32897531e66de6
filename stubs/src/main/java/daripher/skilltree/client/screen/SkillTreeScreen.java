// Stand-in for Passive Skill Tree's SkillTreeScreen: the screen of one skill tree.
package daripher.skilltree.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SkillTreeScreen extends Screen {
    public final ResourceLocation treeId;

    public SkillTreeScreen(ResourceLocation treeId) {
        super(Component.m_237119_());
        this.treeId = treeId;
    }
}
