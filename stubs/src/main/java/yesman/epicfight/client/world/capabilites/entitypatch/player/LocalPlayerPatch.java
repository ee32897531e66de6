// Stand-in for Epic Fight's LocalPlayerPatch: Epic Fight's data on the client's player, with its skills.
package yesman.epicfight.client.world.capabilites.entitypatch.player;

import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

public class LocalPlayerPatch {
    private final CapabilitySkill skills = new CapabilitySkill();

    public CapabilitySkill getSkillCapability() {
        return skills;
    }
}
