// Stand-in for Passive Skill Tree's IPlayerSkills: a player's unspent skill points and learned skills.
package daripher.skilltree.capability.skill;

import daripher.skilltree.skill.PassiveSkill;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;

public interface IPlayerSkills {
    NonNullList<PassiveSkill> getPlayerSkills();

    /** Spends one point on the skill; false without a point to spend. */
    boolean learnSkill(PassiveSkill skill);

    int getSkillPoints();

    void setSkillPoints(int skillPoints);

    void grantSkillPoints(int skillPoints);

    /** Forgets every learned skill and gives its point back. */
    void resetTree(ServerPlayer player);
}
