// Stand-in for Minecraft's Packet: written to the wire, read back by its FriendlyByteBuf constructor, then handled by the receiving side's listener.
package net.minecraft.network.protocol;

import net.minecraft.network.FriendlyByteBuf;

public interface Packet<T> {
    /** write */
    void m_5779_(FriendlyByteBuf buffer);

    /** handle */
    void m_5797_(T listener);
}
