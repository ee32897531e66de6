// Stand-in for Minecraft's Stats: the custom statistics the mod reads (mob kills).
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;

public final class Stats {
    public static final StatType<ResourceLocation> f_12988_ = new StatType<>();
    public static final ResourceLocation f_12936_ = new ResourceLocation("mob_kills");

    private Stats() {
    }
}
