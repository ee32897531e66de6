// Stand-in for Minecraft's Holder: a registered value that knows its tags.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T m_203334_();

    boolean m_203656_(TagKey<T> tag);

    ResourceLocation id();

    default T value() {
        return m_203334_();
    }

    default boolean is(TagKey<T> tag) {
        return m_203656_(tag);
    }
}
