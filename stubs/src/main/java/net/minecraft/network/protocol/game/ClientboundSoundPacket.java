// Stand-in for Minecraft's ClientboundSoundPacket: a sound played at a position, sent to a client.
package net.minecraft.network.protocol.game;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Holder;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.registries.ForgeRegistries;

public class ClientboundSoundPacket implements Packet<ClientPacketListener> {
    private final Holder<SoundEvent> sound;
    private final SoundSource source;
    private final int x;
    private final int y;
    private final int z;
    private final float volume;
    private final float pitch;
    private final long seed;

    public ClientboundSoundPacket(Holder<SoundEvent> sound, SoundSource source, double x, double y, double z, float volume, float pitch, long seed) {
        this.sound = sound;
        this.source = source;
        this.x = (int) (x * 8.0);
        this.y = (int) (y * 8.0);
        this.z = (int) (z * 8.0);
        this.volume = volume;
        this.pitch = pitch;
        this.seed = seed;
    }

    public ClientboundSoundPacket(FriendlyByteBuf buffer) {
        sound = ForgeRegistries.SOUND_EVENTS.getHolder(buffer.m_130281_()).orElseThrow();
        source = SoundSource.values()[buffer.m_130242_()];
        x = buffer.readInt();
        y = buffer.readInt();
        z = buffer.readInt();
        volume = buffer.readFloat();
        pitch = buffer.readFloat();
        seed = buffer.readLong();
    }

    @Override
    public void m_5779_(FriendlyByteBuf buffer) {
        // The sound is written as its registry name, unlike Minecraft, which writes a registry id
        // or, for an unregistered sound, the event itself.
        buffer.m_130085_(sound.id());
        buffer.m_130130_(source.ordinal());
        buffer.writeInt(x).writeInt(y).writeInt(z).writeFloat(volume).writeFloat(pitch).writeLong(seed);
    }

    @Override
    public void m_5797_(ClientPacketListener listener) {
        listener.handleSoundEvent(this);
    }

    public Holder<SoundEvent> getSound() {
        return sound;
    }

    public SoundSource getSource() {
        return source;
    }
}
