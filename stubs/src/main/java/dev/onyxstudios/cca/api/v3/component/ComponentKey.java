// Stand-in for Cardinal Components' ComponentKey: one component per provider (an entity), made on first use; synced to the
// player's own client through its connection, and copied to the new player on respawn (Origins' and Apoli's components
// are always copied).
package dev.onyxstudios.cca.api.v3.component;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;

public class ComponentKey<C extends Component> {
    private static final List<ComponentKey<?>> KEYS = new CopyOnWriteArrayList<>();
    private final Function<Object, C> factory;
    private final Map<Object, C> components = new WeakHashMap<>();

    public ComponentKey(Function<Object, C> factory) {
        this.factory = factory;
        KEYS.add(this);
    }

    public synchronized C get(Object provider) {
        return components.computeIfAbsent(provider, factory);
    }

    /** Sends the provider's component to its client, which reads it into its own player's component. */
    public void sync(Object provider) {
        if (!(provider instanceof ServerPlayer player) || player.f_8906_ == null) return;
        CompoundTag tag = new CompoundTag();
        get(player).writeToNbt(tag);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer()).m_130079_(tag);
        player.f_8906_.deliverToClient(() -> get(Minecraft.m_91087_().f_91074_).readFromNbt(buf.m_130260_()));
    }

    /** The respawn copy: the new player's components read what the old player's wrote, then go to the client. */
    public static void copyForRespawn(ServerPlayer from, ServerPlayer to) {
        for (ComponentKey<?> key : KEYS) {
            CompoundTag tag = new CompoundTag();
            key.get(from).writeToNbt(tag);
            key.get(to).readFromNbt(tag);
            key.sync(to);
        }
    }
}
