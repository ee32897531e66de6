// Stand-in for Open Parties and Claims' IPlayerChunkClaimAPI: a claimed chunk and who owns it.
package xaero.pac.common.claims.player.api;

import java.util.UUID;

public interface IPlayerChunkClaimAPI {
    UUID getPlayerId();
}
