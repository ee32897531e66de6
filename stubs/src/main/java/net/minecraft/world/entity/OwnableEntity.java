// Stand-in for Minecraft's OwnableEntity: an entity with an owner (tamed animals).
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    UUID m_21805_();

    Entity m_269323_();

    default UUID getOwnerUUID() {
        return m_21805_();
    }

    default Entity getOwner() {
        return m_269323_();
    }
}
