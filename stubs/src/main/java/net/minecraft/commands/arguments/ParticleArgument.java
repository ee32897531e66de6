// Stand-in for Minecraft's ParticleArgument: reads a particle id and its parameters from a command string.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The id runs to the next whitespace, unlike Minecraft, which stops at the first character not
 * allowed in an id.
 */
public final class ParticleArgument {
    private ParticleArgument() {
    }

    /** readParticle */
    public static ParticleOptions m_247456_(StringReader reader, HolderLookup<ParticleType<?>> particles) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && !Character.isWhitespace(reader.peek())) reader.skip();
        String text = reader.getString().substring(start, reader.getCursor());
        ResourceLocation id = ResourceLocation.m_135820_(text);
        if (id == null) throw new CommandSyntaxException("Invalid ID");
        ParticleType<?> type = particles.get(ResourceKey.m_135785_(Registries.PARTICLE_TYPE, id))
                .orElseThrow(() -> new CommandSyntaxException("Unknown particle: " + id)).m_203334_();
        return type.fromCommand(reader);
    }
}
