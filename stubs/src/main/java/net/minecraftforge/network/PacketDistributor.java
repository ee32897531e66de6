// Stand-in for Forge's PacketDistributor: picks the players a clientbound packet goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Unlike Forge, whose targets send packets through each player's connection, this stub only
 * resolves a list of players, and it offers just four of Forge's distributors.
 */
public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(ignored ->
            List.copyOf(ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()));
    /** Players in the same level track an entity here. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(entity -> {
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerPlayer player : ServerLifecycleHooks.getCurrentServer().m_6846_().m_11314_()) {
            if (player != entity && player.m_9236_() == entity.m_9236_()) players.add(player);
        }
        return players;
    });
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> {
        List<ServerPlayer> players = new ArrayList<>(TRACKING_ENTITY.targets.apply(entity));
        if (entity instanceof ServerPlayer self) players.add(0, self);
        return players;
    });

    private final Function<T, List<ServerPlayer>> targets;

    private PacketDistributor(Function<T, List<ServerPlayer>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(targets.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(targets.apply(null));
    }

    public record PacketTarget(List<ServerPlayer> players) {
    }
}
