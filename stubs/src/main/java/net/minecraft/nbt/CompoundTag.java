// Stand-in for Minecraft's CompoundTag (type 10): named tags with the typed getters and setters the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

public class CompoundTag implements Tag {
    /**
     * Keys keep insertion order here, while Minecraft backs its compound with a plain hash map, so
     * its key order is not the order of insertion.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte m_7060_() {
        return 10;
    }

    /** copy */
    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.m_6426_()));
        return copy;
    }

    public Set<String> m_128431_() {
        return tags.keySet();
    }

    public boolean m_128456_() {
        return tags.isEmpty();
    }

    /**
     * A null tag is stored here without complaint, whereas Forge's CompoundTag.put throws
     * IllegalArgumentException for a null value.
     */
    public Tag m_128365_(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag m_128423_(String key) {
        return tags.get(key);
    }

    public void m_128473_(String key) {
        tags.remove(key);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains(key, type): type 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        int id = tag.m_7060_();
        return id == type || type == 99 && id >= 1 && id <= 6;
    }

    public void m_128379_(String key, boolean value) {
        tags.put(key, new NumericTag((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void m_128344_(String key, byte value) {
        tags.put(key, new NumericTag((byte) 1, value));
    }

    public void m_128376_(String key, short value) {
        tags.put(key, new NumericTag((byte) 2, value));
    }

    public void m_128405_(String key, int value) {
        tags.put(key, new NumericTag((byte) 3, value));
    }

    public void m_128356_(String key, long value) {
        tags.put(key, new NumericTag((byte) 4, value));
    }

    public void m_128350_(String key, float value) {
        tags.put(key, new NumericTag((byte) 5, value));
    }

    public void m_128347_(String key, double value) {
        tags.put(key, new NumericTag((byte) 6, value));
    }

    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    /**
     * The array is copied here, whereas Minecraft's putIntArray wraps the given array itself.
     */
    public void m_128385_(String key, int[] value) {
        tags.put(key, new IntArrayTag(value.clone()));
    }

    public void m_128388_(String key, long[] value) {
        tags.put(key, new LongArrayTag(value));
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag array ? array.value() : new long[0];
    }

    public void m_128362_(String key, UUID value) {
        m_128385_(key, new int[]{(int) (value.getMostSignificantBits() >> 32), (int) value.getMostSignificantBits(),
                (int) (value.getLeastSignificantBits() >> 32), (int) value.getLeastSignificantBits()});
    }

    /**
     * An absent key or an array not of length 4 gives null here, where Minecraft's getUUID throws
     * instead.
     */
    public UUID m_128342_(String key) {
        int[] v = m_128465_(key);
        return v.length != 4 ? null : new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public boolean m_128403_(String key) {
        return m_128425_(key, 11) && m_128465_(key).length == 4;
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag numeric ? numeric.value() : 0;
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public long m_128454_(String key) {
        return number(key).longValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag string ? string.value() : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag array ? array.value() : new int[0];
    }

    /** getCompound: a new, unattached compound when absent. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag compound ? compound : new CompoundTag();
    }

    /** getList(key, elementType): a new, unattached list when absent or of another type. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.get(0).m_7060_() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /** merge: other's tags on top of these, compounds merged recursively. */
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((key, tag) -> {
            if (tag instanceof CompoundTag compound && tags.get(key) instanceof CompoundTag mine) {
                mine.m_128391_(compound);
            } else {
                tags.put(key, tag.m_6426_());
            }
        });
        return this;
    }

    public Tag put(String key, Tag tag) {
        return m_128365_(key, tag);
    }

    public void remove(String key) {
        m_128473_(key);
    }

    public boolean contains(String key, int type) {
        return m_128425_(key, type);
    }

    public CompoundTag getCompound(String key) {
        return m_128469_(key);
    }

    public boolean getBoolean(String key) {
        return m_128471_(key);
    }

    public void putBoolean(String key, boolean value) {
        m_128379_(key, value);
    }

    public long[] getLongArray(String key) {
        return m_128467_(key);
    }

    public void putLongArray(String key, long[] value) {
        m_128388_(key, value);
    }

    public void putUUID(String key, UUID value) {
        m_128362_(key, value);
    }

    public UUID getUUID(String key) {
        return m_128342_(key);
    }

    public boolean hasUUID(String key) {
        return m_128403_(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CompoundTag compound && tags.equals(compound.tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        return tags.entrySet().stream().map(e -> e.getKey() + ":" + e.getValue()).collect(Collectors.joining(",", "{", "}"));
    }
}
