// Stand-in for Minecraft's MobEffects: the vanilla effects the mod names, registered under their ids.
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class MobEffects {
    public static final MobEffect f_19606_ = ((ForgeRegistry<MobEffect>) ForgeRegistries.MOB_EFFECTS).register("minecraft:resistance", new MobEffect(0x9146F0));

    private MobEffects() {
    }
}
