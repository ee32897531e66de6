// Stand-in for Passive Skill Tree's SkillTreeSelectionScreen: the choice between several skill trees.
package daripher.skilltree.client.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class SkillTreeSelectionScreen extends Screen {
    public SkillTreeSelectionScreen() {
        super(Component.m_237119_());
    }
}
