/*
 * Opens the Passive Skill Tree screens by reflection, so this code needs none of that mod's
 * classes at compile time. openSkillTree has initializeReflection resolve the reloader methods and
 * both screen constructors once. It then reads the default tree id and the tree map, and builds
 * either a single-tree screen or a selection screen. Any failure sets a static flag that makes
 * every later call return at once.
 */
package net.bradelin.soulrend_core.client;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Map;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public final class PassiveSkillTreeCompat {
    private static final String SKILL_TREES_RELOADER_CLASS = "daripher.skilltree.data.reloader.SkillTreesReloader";
    private static final String SKILL_TREE_SCREEN_CLASS = "daripher.skilltree.client.screen.SkillTreeScreen";
    private static final String SKILL_TREE_SELECTION_SCREEN_CLASS = "daripher.skilltree.client.screen.SkillTreeSelectionScreen";

    private static Method getDefaultSkillTreeIdMethod;
    private static Method getSkillTreesMethod;
    private static Constructor<?> skillTreeScreenConstructor;
    private static Constructor<?> selectionScreenConstructor;
    /**
     * Never reset, so after one failure every later click does nothing and the warning is logged
     * only once.
     */
    private static boolean lookupFailed;

    private PassiveSkillTreeCompat() {
    }

    public static void openSkillTree() {
        if (lookupFailed) {
            return;
        }

        try {
            initializeReflection();
            Object defaultSkillTreeId = getDefaultSkillTreeIdMethod.invoke(null);
            Map<?, ?> skillTrees = (Map<?, ?>) getSkillTreesMethod.invoke(null);
            // Without a default id the map size is never checked and no screen is built.
            if (defaultSkillTreeId == null) {
                SoulrendCore.LOGGER.warn("Passive Skill Tree is installed, but no skill trees were found.");
                return;
            }

            // Exactly one tree opens that tree directly by the default id. Any other size, such as
            // 0 or 3, builds the no-argument selection screen.
            Screen screen = skillTrees.size() == 1
                    ? (Screen) skillTreeScreenConstructor.newInstance(defaultSkillTreeId)
                    : (Screen) selectionScreenConstructor.newInstance();
            Minecraft.m_91087_().m_91152_(screen);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            lookupFailed = true;
            SoulrendCore.LOGGER.warn("Failed to open Passive Skill Tree from Soulrend tab.", exception);
        }
    }

    private static void initializeReflection() throws ReflectiveOperationException {
        // A non-null first handle marks the lookup as done. The first call loads four classes by
        // name and throws if any class, method or constructor is missing, which the caller turns
        // into the failed flag.
        if (getDefaultSkillTreeIdMethod != null) {
            return;
        }

        Class<?> skillTreesReloaderClass = Class.forName(SKILL_TREES_RELOADER_CLASS);
        Class<?> resourceLocationClass = Class.forName("net.minecraft.resources.ResourceLocation");
        Class<?> skillTreeScreenClass = Class.forName(SKILL_TREE_SCREEN_CLASS);
        Class<?> selectionScreenClass = Class.forName(SKILL_TREE_SELECTION_SCREEN_CLASS);

        getDefaultSkillTreeIdMethod = skillTreesReloaderClass.getMethod("getDefaultSkillTreeId");
        getSkillTreesMethod = skillTreesReloaderClass.getMethod("getSkillTrees");
        skillTreeScreenConstructor = skillTreeScreenClass.getConstructor(resourceLocationClass);
        selectionScreenConstructor = selectionScreenClass.getConstructor();
    }
}
