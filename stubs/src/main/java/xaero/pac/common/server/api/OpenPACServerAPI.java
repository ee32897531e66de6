// Stand-in for Open Parties and Claims' OpenPACServerAPI: one per server; its claims and their protection (a claimed chunk is open to its owner only).
package xaero.pac.common.server.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;
import xaero.pac.common.server.claims.api.IServerClaimsManagerAPI;
import xaero.pac.common.server.claims.protection.api.IChunkProtectionAPI;

public final class OpenPACServerAPI {
    private static final Map<MinecraftServer, OpenPACServerAPI> APIS = new WeakHashMap<>();

    private record Chunk(ResourceLocation dimension, int x, int z) {
    }

    /**
     * Kept in memory only, so claims end with this object, whereas Open Parties and Claims saves
     * them with the world.
     */
    private final Map<Chunk, IPlayerChunkClaimAPI> claims = new HashMap<>();
    private final IServerClaimsManagerAPI claimsManager = new IServerClaimsManagerAPI() {
        @Override
        public IPlayerChunkClaimAPI get(ResourceLocation dimension, int x, int z) {
            return claims.get(new Chunk(dimension, x, z));
        }

        @Override
        public IPlayerChunkClaimAPI claim(ResourceLocation dimension, UUID id, int x, int z) {
            IPlayerChunkClaimAPI claim = () -> id;
            claims.put(new Chunk(dimension, x, z), claim);
            return claim;
        }
    };
    private final IChunkProtectionAPI protection = (entity, dimension, x, z) -> {
        IPlayerChunkClaimAPI claim = claimsManager.get(dimension, x, z);
        return claim == null || claim.getPlayerId().equals(entity.m_20148_());
    };

    public static synchronized OpenPACServerAPI get(MinecraftServer server) {
        return APIS.computeIfAbsent(server, key -> new OpenPACServerAPI());
    }

    public IServerClaimsManagerAPI getServerClaimsManager() {
        return claimsManager;
    }

    public IChunkProtectionAPI getChunkProtection() {
        return protection;
    }
}
