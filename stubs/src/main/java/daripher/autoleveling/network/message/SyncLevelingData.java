// Stand-in for Auto Leveling's SyncLevelingData: sends an entity's level to clients, which record it by entity id.
package daripher.autoleveling.network.message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import daripher.autoleveling.event.MobsLevelingEvents;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

public class SyncLevelingData {
    /** The last level the client received, by entity id. */
    public static final Map<Integer, Integer> CLIENT_LEVELS = new ConcurrentHashMap<>();

    private final int entityId;
    private final int level;

    private SyncLevelingData(int entityId, int level) {
        this.entityId = entityId;
        this.level = level;
    }

    public SyncLevelingData(LivingEntity entity) {
        this(entity.m_19879_(), MobsLevelingEvents.getLevel(entity));
    }

    public static void encode(SyncLevelingData message, FriendlyByteBuf buf) {
        buf.m_130130_(message.entityId);
        buf.m_130130_(message.level);
    }

    public static SyncLevelingData decode(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        return new SyncLevelingData(entityId, buf.m_130242_());
    }

    public static void receive(SyncLevelingData message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> CLIENT_LEVELS.put(message.entityId, message.level));
        context.setPacketHandled(true);
    }
}
