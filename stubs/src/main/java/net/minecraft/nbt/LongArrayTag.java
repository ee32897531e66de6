// Stand-in for Minecraft's LongArrayTag (type 12).
package net.minecraft.nbt;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Equals compares array identity; Minecraft's compares contents.
 */
public record LongArrayTag(long[] value) implements Tag {
    @Override
    public byte m_7060_() {
        return 12;
    }

    @Override
    public Tag m_6426_() {
        return new LongArrayTag(value.clone());
    }

    @Override
    public String toString() {
        return Arrays.stream(value).mapToObj(v -> v + "L").collect(Collectors.joining(",", "[L;", "]"));
    }
}
