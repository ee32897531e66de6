// Stand-in for Minecraft's IntArrayTag (type 11).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Two tags are equal only when they hold the same array, unlike Minecraft, which compares
 * contents.
 */
public record IntArrayTag(int[] value) implements Tag {
    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(value.clone());
    }

    @Override
    public String toString() {
        return Arrays.stream(value).mapToObj(String::valueOf).collect(Collectors.joining(",", "[I;", "]"));
    }
}
