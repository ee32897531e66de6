/*
 * Decides whether a player may edit a chunk by calling Open Parties and Claims through reflection,
 * so the mod stays optional. canModify asks lookups() for Method handles, which are resolved at
 * most once under a lock. fail() latches the failed flag, drops the handles and logs once. Without
 * the mod every edit is allowed, but once resolution or any reflective call has failed, every
 * later check is denied.
 */
package net.bradelin.soulrend_core.compat.claims;

import java.lang.reflect.Method;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.fml.ModList;

/** Isolates reflective access to Open Parties and Claims claim/protection APIs. */
public final class ClaimAccess {
    private static final String MOD_ID = "openpartiesandclaims";
    private static volatile Lookups lookups;
    private static volatile boolean resolved, failed;

    private ClaimAccess() {
    }

    public static boolean canModify(ServerPlayer player, int chunkX, int chunkZ) {
        var api = lookups();
        // A null api means either that the mod is absent (failed is false, so the edit is allowed)
        // or that an earlier failure happened (the edit is denied).
        if (api == null) return !failed;
        try {
            var server = api.get.invoke(null, player.m_20194_());
            ResourceLocation dimension = player.m_9236_().m_46472_().m_135782_();
            var claimsManager = api.claimsManager.invoke(server);
            // A null claim means the chunk is unclaimed, which permits the edit without a
            // protection check.
            var claim = api.claimAt.invoke(claimsManager, dimension, chunkX, chunkZ);
            // A null or non-Boolean result from hasChunkAccess counts as no access.
            return claim == null || Boolean.TRUE.equals(api.hasChunkAccess.invoke(api.protection.invoke(server), player, dimension, chunkX, chunkZ));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Any reflective or runtime error disables the API for the rest of the run and denies
            // this edit.
            fail(exception);
            return false;
        }
    }

    private static Lookups lookups() {
        if (!resolved) synchronized (ClaimAccess.class) {
            if (!resolved) {
                if (ModList.get().isLoaded(MOD_ID)) try {
                    lookups = Lookups.resolve();
                } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                    fail(exception);
                }
                // resolved is set even after a failure, so resolution is attempted only once, and
                // lookups is written before this volatile flag becomes visible.
                resolved = true;
            }
        }
        return lookups;
    }

    private static void fail(Throwable exception) {
        if (!failed) {
            failed = true;
            lookups = null;
            SoulrendCore.LOGGER.error("Open Parties and Claims API is unavailable; script world edits are denied.", exception);
        }
    }

    private record Lookups(Method get, Method claimsManager, Method protection, Method claimAt, Method hasChunkAccess) {
        static Lookups resolve() throws ReflectiveOperationException {
            Class<?> api = Class.forName("xaero.pac.common.server.api.OpenPACServerAPI");
            Class<?> claims = Class.forName("xaero.pac.common.server.claims.api.IServerClaimsManagerAPI");
            Class<?> protection = Class.forName("xaero.pac.common.server.claims.protection.api.IChunkProtectionAPI");
            return new Lookups(api.getMethod("get", MinecraftServer.class), api.getMethod("getServerClaimsManager"),
                    api.getMethod("getChunkProtection"), claims.getMethod("get", ResourceLocation.class, int.class, int.class),
                    protection.getMethod("hasChunkAccess", Entity.class, ResourceLocation.class, int.class, int.class));
        }
    }
}
