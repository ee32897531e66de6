// Stand-in for Open Parties and Claims' IServerClaimsManagerAPI: which chunks of each dimension are claimed, and by whom.
package xaero.pac.common.server.claims.api;

import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import xaero.pac.common.claims.player.api.IPlayerChunkClaimAPI;

public interface IServerClaimsManagerAPI {
    /** The claim on a chunk, or null. */
    IPlayerChunkClaimAPI get(ResourceLocation dimension, int x, int z);

    IPlayerChunkClaimAPI claim(ResourceLocation dimension, UUID id, int x, int z);
}
