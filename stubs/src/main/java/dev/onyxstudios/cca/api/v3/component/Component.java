// Stand-in for Cardinal Components' Component: data attached to a provider, saved to and read from NBT (for the client's copy and respawn).
package dev.onyxstudios.cca.api.v3.component;

import net.minecraft.nbt.CompoundTag;

public interface Component {
    void readFromNbt(CompoundTag tag);

    void writeToNbt(CompoundTag tag);
}
