// Stand-in for Minecraft's Registry: ids to values, with tags (ForgeRegistry is the one implementation).
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    boolean m_7804_(ResourceLocation id);

    Iterable<Holder<T>> m_206058_(TagKey<T> tag);

    Holder<T> holder(T value);

    /** asLookup */
    HolderLookup<T> m_255303_();
}
