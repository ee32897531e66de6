// Stand-in for Minecraft's NBT Tag: a typed value with its type id and a copy.
package net.minecraft.nbt;

public interface Tag {
    int TAG_COMPOUND = 10;

    byte m_7060_();

    Tag m_6426_();

    default String m_7916_() {
        return toString();
    }
}
