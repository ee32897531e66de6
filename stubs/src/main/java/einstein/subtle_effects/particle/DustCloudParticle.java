// Stand-in for Subtle Effects' DustCloudParticle: a dust cloud kicked up at an entity's feet, with its particle type and provider.
package einstein.subtle_effects.particle;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

public class DustCloudParticle extends TextureSheetParticle {
    public static final SimpleParticleType TYPE = new SimpleParticleType();

    static {
        Minecraft.m_91087_().f_91061_.register(TYPE, (options, level, x, y, z, xd, yd, zd) -> new DustCloudParticle(level, x, y, z, xd, yd, zd));
    }

    protected DustCloudParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
