// Stand-in for Minecraft's FriendlyByteBuf: var-ints, strings, ids, UUIDs, NBT and item stacks over a netty buffer.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntArrayTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf writeDouble(double value) {
        source.writeDouble(value);
        return this;
    }

    public double readDouble() {
        return source.readDouble();
    }

    public FriendlyByteBuf writeFloat(float value) {
        source.writeFloat(value);
        return this;
    }

    public float readFloat() {
        return source.readFloat();
    }

    public FriendlyByteBuf writeInt(int value) {
        source.writeInt(value);
        return this;
    }

    public int readInt() {
        return source.readInt();
    }

    public FriendlyByteBuf writeLong(long value) {
        source.writeLong(value);
        return this;
    }

    public long readLong() {
        return source.readLong();
    }

    /** writeVarInt */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) {
            source.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    /** readVarInt */
    public int m_130242_() {
        int value = 0;
        int shift = 0;
        byte current;
        do {
            current = source.readByte();
            value |= (current & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((current & 128) == 128);
        return value;
    }

    /** writeUtf(value, maxLength) */
    public FriendlyByteBuf m_130072_(String value, int maxLength) {
        // Minecraft throws netty's EncoderException for a long string, and also rejects more than
        // three UTF-8 bytes per allowed character, a check not made here.
        if (value.length() > maxLength) throw new IllegalArgumentException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public FriendlyByteBuf m_130070_(String value) {
        return m_130072_(value, 32767);
    }

    /** readUtf(maxLength) */
    public String m_130136_(int maxLength) {
        int length = m_130242_();
        // Minecraft throws DecoderException for these limits and for a negative length, while a
        // negative length here fails only when the array is made.
        if (length > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed");
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        String value = new String(bytes, StandardCharsets.UTF_8);
        if (value.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed");
        return value;
    }

    public String m_130277_() {
        return m_130136_(32767);
    }

    public FriendlyByteBuf m_130085_(ResourceLocation id) {
        return m_130070_(id.toString());
    }

    public ResourceLocation m_130281_() {
        return new ResourceLocation(m_130136_(32767));
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        return new UUID(source.readLong(), source.readLong());
    }

    /** writeNbt: null as an end tag. */
    public FriendlyByteBuf m_130079_(CompoundTag tag) {
        if (tag == null) {
            source.writeByte(0);
        } else {
            writeTag(tag);
        }
        return this;
    }

    /**
     * No size budget applies here, while Minecraft reads network NBT under a byte quota.
     */
    public CompoundTag m_130260_() {
        byte type = source.readByte();
        return type == 0 ? null : (CompoundTag) readTag(type);
    }

    /** writeItem: present flag, item id, count, NBT. */
    public FriendlyByteBuf m_130055_(ItemStack stack) {
        if (stack.m_41619_()) {
            writeBoolean(false);
        } else {
            writeBoolean(true);
            // Minecraft sends a numeric registry id here, not the name, and Forge omits the tag
            // unless the item is damageable or overrides multiplayer NBT.
            m_130085_(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
            source.writeByte(stack.m_41613_());
            m_130079_(stack.m_41783_());
        }
        return this;
    }

    public ItemStack m_130267_() {
        if (!readBoolean()) return ItemStack.f_41583_;
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(m_130281_()), source.readByte());
        stack.m_41751_(m_130260_());
        return stack;
    }

    /**
     * Unlike Minecraft's NBT, strings and keys take a var-int length rather than writeUTF's, each
     * list element carries its own type byte, and a compound starts with a count and has no
     * closing end byte.
     */
    private void writeTag(Tag tag) {
        source.writeByte(tag.m_7060_());
        if (tag instanceof NumericTag numeric) {
            switch (numeric.type()) {
                case 1 -> source.writeByte(numeric.value().byteValue());
                case 2 -> source.writeShort(numeric.value().shortValue());
                case 3 -> source.writeInt(numeric.value().intValue());
                case 4 -> source.writeLong(numeric.value().longValue());
                case 5 -> source.writeFloat(numeric.value().floatValue());
                default -> source.writeDouble(numeric.value().doubleValue());
            }
        } else if (tag instanceof StringTag string) {
            m_130070_(string.value());
        } else if (tag instanceof IntArrayTag array) {
            source.writeInt(array.value().length);
            for (int value : array.value()) source.writeInt(value);
        } else if (tag instanceof LongArrayTag array) {
            source.writeInt(array.value().length);
            for (long value : array.value()) source.writeLong(value);
        } else if (tag instanceof ListTag list) {
            source.writeInt(list.size());
            list.forEach(this::writeTag);
        } else if (tag instanceof CompoundTag compound) {
            source.writeInt(compound.m_128431_().size());
            for (String key : compound.m_128431_()) {
                m_130070_(key);
                writeTag(compound.m_128423_(key));
            }
        } else {
            throw new IllegalArgumentException("Unknown tag " + tag);
        }
    }

    private Tag readTag(byte type) {
        return switch (type) {
            case 1 -> new NumericTag(type, source.readByte());
            case 2 -> new NumericTag(type, source.readShort());
            case 3 -> new NumericTag(type, source.readInt());
            case 4 -> new NumericTag(type, source.readLong());
            case 5 -> new NumericTag(type, source.readFloat());
            case 6 -> new NumericTag(type, source.readDouble());
            case 8 -> new StringTag(m_130277_());
            case 11 -> {
                int[] values = new int[source.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = source.readInt();
                yield new IntArrayTag(values);
            }
            case 12 -> {
                long[] values = new long[source.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = source.readLong();
                yield new LongArrayTag(values);
            }
            case 9 -> {
                ListTag list = new ListTag();
                for (int i = source.readInt(); i > 0; i--) list.add(readTag(source.readByte()));
                yield list;
            }
            case 10 -> {
                CompoundTag compound = new CompoundTag();
                for (int i = source.readInt(); i > 0; i--) {
                    String key = m_130277_();
                    compound.m_128365_(key, readTag(source.readByte()));
                }
                yield compound;
            }
            default -> throw new IllegalArgumentException("Unknown tag type " + type);
        };
    }
}
