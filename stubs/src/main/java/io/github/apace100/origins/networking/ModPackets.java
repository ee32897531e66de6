// Stand-in for Origins' ModPackets: the ids of the packets Origins sends.
package io.github.apace100.origins.networking;

import net.minecraft.resources.ResourceLocation;

public class ModPackets {
    public static final ResourceLocation OPEN_ORIGIN_SCREEN = new ResourceLocation("origins", "open_origin_screen");
    public static final ResourceLocation CONFIRM_ORIGIN = new ResourceLocation("origins", "confirm_origin");
    public static final ResourceLocation CHOOSE_ORIGIN = new ResourceLocation("origins", "choose_origin");
    public static final ResourceLocation CHOOSE_RANDOM_ORIGIN = new ResourceLocation("origins", "choose_random_origin");
}
