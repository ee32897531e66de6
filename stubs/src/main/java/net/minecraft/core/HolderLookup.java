// Stand-in for Minecraft's HolderLookup: finds a registered value by key.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceKey;

public interface HolderLookup<T> {
    Optional<Holder<T>> get(ResourceKey<T> key);
}
