// Stand-in for Epic Fight's SkillEditScreen: the skill book screen of a player's skills.
package yesman.epicfight.client.gui.screen;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

public class SkillEditScreen extends Screen {
    public final Player player;
    public final CapabilitySkill skills;

    public SkillEditScreen(Player player, CapabilitySkill skills) {
        super(Component.m_237119_());
        this.player = player;
        this.skills = skills;
    }
}
