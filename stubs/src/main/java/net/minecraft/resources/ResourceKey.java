// Stand-in for Minecraft's ResourceKey: a registry name plus an id.
package net.minecraft.resources;

/**
 * The record's toString differs from Minecraft's "ResourceKey[registry / id]".
 */
public record ResourceKey<T>(ResourceLocation registry, ResourceLocation location) {
    public static <T> ResourceKey<T> createRegistryKey(ResourceLocation name) {
        return new ResourceKey<>(new ResourceLocation("minecraft", "root"), name);
    }

    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends net.minecraft.core.Registry<T>> registry, ResourceLocation id) {
        return new ResourceKey<>(registry.location(), id);
    }

    public ResourceLocation m_135782_() {
        return location;
    }
}
