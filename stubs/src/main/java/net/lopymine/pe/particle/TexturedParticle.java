// Stand-in for Particle Effects' TexturedParticle: a status-effect particle drawn with its effect's icon.
package net.lopymine.pe.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.TextureSheetParticle;

public class TexturedParticle extends TextureSheetParticle {
    protected TexturedParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }
}
