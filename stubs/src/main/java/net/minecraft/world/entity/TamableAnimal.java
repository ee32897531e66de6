// Stand-in for Minecraft's TamableAnimal: an animal a player tames and owns (wolves, cats).
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob implements OwnableEntity {
    private UUID ownerUUID;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** tame */
    public void m_21828_(Player player) {
        // Only the owner is stored here; Minecraft also sets the tamed flag and fires the taming
        // advancement.
        ownerUUID = player.m_20148_();
    }

    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }

    @Override
    public Entity m_269323_() {
        if (ownerUUID == null || !(m_9236_() instanceof ServerLevel level)) return null;
        Entity owner = level.m_8791_(ownerUUID);
        return owner != null ? owner : level.m_7654_().m_6846_().m_11259_(ownerUUID);
    }
}
