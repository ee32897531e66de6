// Stand-in for Minecraft's SoundEvent: a sound id, heard within 16 blocks (further when louder).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    /** createVariableRangeEvent */
    public static SoundEvent m_262824_(ResourceLocation location) {
        return new SoundEvent(location);
    }

    public ResourceLocation m_11660_() {
        return location;
    }

    /** getRange */
    public float m_215668_(float volume) {
        return volume > 1.0F ? 16.0F * volume : 16.0F;
    }
}
