// Stand-in for Passive Skill Tree's PassiveSkill: a learnable skill, known here by its id only.
package daripher.skilltree.skill;

import net.minecraft.resources.ResourceLocation;

public class PassiveSkill {
    private final ResourceLocation id;

    public PassiveSkill(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() {
        return id;
    }
}
