// Stand-in for T.O Magic 'n Extras' SupernovaSpell: the two blast radii, growing with the spell level.
package com.gametechbc.traveloptics.spells.ender;

import net.minecraft.world.entity.LivingEntity;

public class SupernovaSpell {
    public float getDyingStarRadius(int spellLevel, LivingEntity entity) {
        return 40.0F * spellLevel;
    }

    public float getSupermassiveBlackholeRadius(int spellLevel, LivingEntity entity) {
        return 60.0F * spellLevel;
    }
}
