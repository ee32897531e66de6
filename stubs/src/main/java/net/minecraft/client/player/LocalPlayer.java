// Stand-in for Minecraft's LocalPlayer: the client's own player, with the operator level the server gave it, falling to the ground as the client moves it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_ = new ClientPacketListener();
    private int permissionLevel;

    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    /** tick: then it moves as the client moves its own player (LivingEntity.travel): gravity pulls it down onto the ground, the
        plane y = 0 of the host's levels (they have no blocks), and the move is checked for a landing (checkFallDamage). */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        double y = Math.max(motion.f_82480_, -m_20186_());
        m_6034_(m_20185_(), m_20186_() + y, m_20189_());
        boolean onGround = m_20186_() <= 0.0D;
        m_7840_(y, onGround);
        m_20256_(new Vec3(motion.f_82479_, onGround ? 0.0D : (motion.f_82480_ - 0.08D) * 0.98D, motion.f_82481_));
    }

    /** handleEntityEvent: 24 to 28 set the operator level (0 to 4). */
    @Override
    public void m_7822_(byte eventId) {
        if (eventId >= 24 && eventId <= 28) permissionLevel = eventId - 24;
        else super.m_7822_(eventId);
    }

    /** hasPermissions */
    @Override
    public boolean m_20310_(int level) {
        return permissionLevel >= level;
    }
}
