// Stand-in for Minecraft's Projectile: an entity shot by an owner.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Projectile extends Entity {
    private UUID f_37244_;
    private Entity cachedOwner;

    public Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    /** setOwner */
    public void m_5602_(Entity owner) {
        f_37244_ = owner == null ? null : owner.m_20148_();
        cachedOwner = owner;
    }

    /** getOwner: the cached owner, else looked up by UUID in the server level. */
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (f_37244_ != null && m_9236_() instanceof ServerLevel level) cachedOwner = level.m_8791_(f_37244_);
        // On the client a removed owner is still returned here; vanilla returns null.
        return cachedOwner;
    }

    public Entity getOwner() {
        return m_19749_();
    }
}
