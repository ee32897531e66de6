// Stand-in for Minecraft's numeric NBT tags: byte 1, short 2, int 3, long 4, float 5, double 6.
package net.minecraft.nbt;

public record NumericTag(byte type, Number value) implements Tag {
    @Override
    public byte m_7060_() {
        return type;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public String toString() {
        return switch (type) {
            case 1 -> value + "b";
            case 2 -> value + "s";
            case 4 -> value + "L";
            case 5 -> value + "f";
            case 6 -> value + "d";
            default -> String.valueOf(value);
        };
    }
}
