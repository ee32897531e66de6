// Stand-in for Minecraft's ParticleType: a registered kind of particle that reads its options from a command or the network.
package net.minecraft.core.particles;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.FriendlyByteBuf;

public abstract class ParticleType<T extends ParticleOptions> {
    public abstract T fromCommand(StringReader reader) throws CommandSyntaxException;

    public abstract T fromNetwork(FriendlyByteBuf buffer);
}
