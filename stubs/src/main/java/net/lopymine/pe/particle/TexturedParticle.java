// Stand-in for Particle Effects' TexturedParticle: a status-effect particle drawn with its effect's icon, of that mod's own particle
// type, with its provider.
package net.lopymine.pe.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class TexturedParticle extends TextureSheetParticle {
    public static final SimpleParticleType TYPE = new SimpleParticleType();

    static {
        Minecraft.m_91087_().f_91061_.register(TYPE, (options, level, x, y, z, xd, yd, zd) -> new TexturedParticle(level, x, y, z, xd, yd, zd));
    }

    protected TexturedParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
