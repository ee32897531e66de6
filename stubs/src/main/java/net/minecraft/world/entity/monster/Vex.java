// Stand-in for Minecraft's Vex: an evoker's summon, owned by the mob that summoned it.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Vex extends Mob {
    private Mob owner;

    public Vex(EntityType<? extends Vex> type, Level level) {
        super(type, level);
    }

    public void m_33994_(Mob owner) {
        this.owner = owner;
    }

    public Mob m_19749_() {
        return owner;
    }

    public Mob getOwner() {
        return m_19749_();
    }
}
