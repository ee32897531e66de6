// Stand-in for Passive Skill Tree's SkillTreesReloader: the loaded skill trees; the stand-in ships PST's main tree.
package daripher.skilltree.data.reloader;

import java.util.List;
import java.util.Map;

import daripher.skilltree.skill.PassiveSkill;
import net.minecraft.resources.ResourceLocation;

public class SkillTreesReloader {
    private static final ResourceLocation MAIN_TREE = new ResourceLocation("skilltree", "main_tree");
    private static final Map<ResourceLocation, List<PassiveSkill>> SKILL_TREES = Map.of(MAIN_TREE, List.of());

    public static ResourceLocation getDefaultSkillTreeId() {
        return SKILL_TREES.containsKey(MAIN_TREE) ? MAIN_TREE : null;
    }

    public static Map<ResourceLocation, List<PassiveSkill>> getSkillTrees() {
        return SKILL_TREES;
    }
}
