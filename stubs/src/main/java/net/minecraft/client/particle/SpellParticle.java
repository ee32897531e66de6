// Stand-in for Minecraft's SpellParticle: a status-effect swirl drifting sideways and up (the green of its colour sets the rise, as in Minecraft).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

public class SpellParticle extends TextureSheetParticle {
    protected SpellParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, 0.5D - Math.random(), yd, 0.5D - Math.random());
        f_107226_ = -0.1F;
        f_107216_ *= 0.2F;
    }
}
