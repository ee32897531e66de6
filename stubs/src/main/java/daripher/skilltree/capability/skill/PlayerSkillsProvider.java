// Stand-in for Passive Skill Tree's PlayerSkillsProvider: the skills capability, kept per player UUID and side.
package daripher.skilltree.capability.skill;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import daripher.skilltree.skill.PassiveSkill;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

public class PlayerSkillsProvider {
    private record Key(UUID player, boolean clientSide) {
    }

    /**
     * Never cleared: unlike a Forge capability, which lives on one player object, this data
     * outlives respawn and logout.
     */
    private static final Map<Key, IPlayerSkills> SKILLS = new ConcurrentHashMap<>();

    /** Survives respawn (a new player object of the same UUID); the client's copy is apart from the server's. */
    public static IPlayerSkills get(Player player) {
        boolean clientSide = player.m_9236_() != null && player.m_9236_().m_5776_();
        return SKILLS.computeIfAbsent(new Key(player.m_20148_(), clientSide), key -> new PlayerSkills());
    }

    private static final class PlayerSkills implements IPlayerSkills {
        private final NonNullList<PassiveSkill> skills = NonNullList.m_122779_();
        private int skillPoints;

        @Override
        public NonNullList<PassiveSkill> getPlayerSkills() {
            return skills;
        }

        @Override
        public boolean learnSkill(PassiveSkill skill) {
            if (skillPoints <= 0) return false;
            skillPoints--;
            return skills.add(skill);
        }

        @Override
        public int getSkillPoints() {
            return skillPoints;
        }

        @Override
        public void setSkillPoints(int skillPoints) {
            this.skillPoints = skillPoints;
        }

        @Override
        public void grantSkillPoints(int skillPoints) {
            this.skillPoints += skillPoints;
        }

        @Override
        public void resetTree(ServerPlayer player) {
            skillPoints += skills.size();
            skills.clear();
        }
    }
}
