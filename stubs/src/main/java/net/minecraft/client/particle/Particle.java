// Stand-in for Minecraft's Particle: a client-side particle's position, motion, gravity and size.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * Velocity is kept as given, unlike Minecraft, which randomises it in the seven-argument
 * constructor.
 */
public abstract class Particle {
    public double f_107212_;
    public double f_107213_;
    public double f_107214_;
    public double f_107215_;
    public double f_107216_;
    public double f_107217_;
    public float f_107226_;
    public float f_107221_ = 0.2F;
    public float f_107222_ = 0.2F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        f_107212_ = x;
        f_107213_ = y;
        f_107214_ = z;
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        f_107215_ = xd;
        f_107216_ = yd;
        f_107217_ = zd;
    }

    /** scale: its size. */
    public Particle m_6569_(float scale) {
        f_107221_ = 0.2F * scale;
        f_107222_ = 0.2F * scale;
        return this;
    }
}
