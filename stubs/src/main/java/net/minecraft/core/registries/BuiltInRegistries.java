// Stand-in for Minecraft's BuiltInRegistries: the vanilla view of the shared registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

public final class BuiltInRegistries {
    /** ITEM: Forge's item registry, defaulted to air. */
    public static final Registry<Item> f_257033_ = (ForgeRegistry<Item>) ForgeRegistries.ITEMS;
    public static final Registry<ParticleType<?>> f_257034_ = ForgeRegistry.of(Registries.PARTICLE_TYPE);

    private BuiltInRegistries() {
    }
}
