// Stand-in for Minecraft's Player: profile, inventory (dropped on death) and permission level.
package net.minecraft.world.entity.player;

import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>(null);
    /** Forge: the persistent data sub-tag ServerPlayer.restoreFrom carries over to the respawned player. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";

    private final GameProfile profile;
    private final Inventory inventory = new Inventory(this);

    public Player(Level level, GameProfile profile) {
        super(TYPE, level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    protected void dropEquipment(List<ItemStack> drops) {
        // Every slot is emptied into the drops whatever the keepInventory rule says, and Curse of
        // Vanishing items are not destroyed, unlike Minecraft.
        for (int slot = 0; slot < inventory.f_35974_.size(); slot++) {
            if (!inventory.f_35974_.get(slot).m_41619_()) drops.add(inventory.f_35974_.set(slot, ItemStack.f_41583_));
        }
    }

    public Component m_5446_() {
        return Component.m_237113_(profile.getName());
    }

    /** getNameTagOffsetY: above a standing player's 1.8 blocks. */
    public float m_278726_() {
        return 1.8F + 0.5F;
    }

    public ItemStack m_21205_() {
        return inventory.m_36056_();
    }
}
