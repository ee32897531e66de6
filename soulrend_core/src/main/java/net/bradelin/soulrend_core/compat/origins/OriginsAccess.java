/*
 * Answers origin, power and power-resource questions for scripts by calling Origins and Apoli
 * through reflection, with server commands as the fallback. Each public method parses its ids
 * through the cached id() helper and fetches the resolved handles from lookups(). On a reflective
 * or runtime error it calls fail(), which clears the handles for good, so that call and every
 * later one run a command instead. Resolution happens lazily on first use, including through
 * isAvailable(), and a missing class counts as a failure.
 */
package net.bradelin.soulrend_core.compat.origins;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.bradelin.soulrend_core.SoulrendCore;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** Server-side bridge around Origins/Apoli APIs. Reflection keeps Origins optional; commands are the fallback. */
public final class OriginsAccess {
    /**
     * Caches parsed ids by their string; only non-null results are stored, so a string that parses
     * to null is parsed again on each call.
     */
    private static final Map<String, ResourceLocation> IDS = new ConcurrentHashMap<>();
    private static volatile Lookups lookups;
    private static volatile boolean lookupFailed;

    private OriginsAccess() {
    }

    /** True when Origins' server API is reachable and script origin queries can avoid command execution. */
    public static boolean isAvailable() {
        return lookups() != null;
    }

    /** Returns whether the player has the selected origin in {@code layerId}. */
    public static boolean hasOrigin(Player player, String layerId, String originId) {
        ResourceLocation layer = id(layerId), origin = id(originId);
        // A null player or an unparseable id returns false directly, without trying the command
        // fallback.
        if (player == null || layer == null || origin == null) return false;
        var api = lookups();
        if (api != null) try {
            // If the static lookup does not return a Map, the answer is false rather than a
            // command.
            if (api.playerOrigins.invoke(null, player) instanceof Map<?, ?> origins) {
                for (var entry : origins.entrySet()) {
                    if (entry.getKey() == null || entry.getValue() == null) continue;
                    // Layer keys and origin values are matched by their identifiers; entries with
                    // a null key or value were skipped above.
                    if (layer.equals(api.layerIdentifier.invoke(entry.getKey()))
                            && origin.equals(api.originIdentifier.invoke(entry.getValue()))) return true;
                }
            }
            // Reaching here means reflection worked but found no match, so no command is run.
            return false;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            fail(exception);
        }
        // Ids render in namespace:path form, for example origins:origin origins:human after the
        // entity's m_20149_() value; any command result above zero counts as true.
        return command(player, "origin has " + player.m_20149_() + " " + layer + " " + origin) > 0;
    }

    /** Returns whether an entity currently has the specified Apoli power type. */
    public static boolean hasPower(LivingEntity entity, String powerId) {
        ResourceLocation power = id(powerId);
        if (entity == null || power == null) return false;
        var api = lookups();
        if (api != null) try {
            Object type = powerType(api, power);
            // An unregistered power type gives false without falling back to the command.
            return type != null && Boolean.TRUE.equals(api.hasPower.invoke(holder(api, entity), type));
        } catch (ReflectiveOperationException | RuntimeException exception) {
            fail(exception);
        }
        return command(entity, "power has " + entity.m_20149_() + " " + power) > 0;
    }

    /** Gets the live value of a variable-int or remaining-cooldown power; absent/static powers return zero. */
    public static int getResource(LivingEntity entity, String powerId) {
        ResourceLocation power = id(powerId);
        if (entity == null || power == null) return 0;
        var api = lookups();
        if (api != null) try {
            Object type = powerType(api, power);
            // A missing type or a power the holder lacks leaves instance null, which neither
            // isInstance check accepts, so the result is 0.
            Object instance = type == null ? null : api.getPower.invoke(holder(api, entity), type);
            // The variable-int check comes first, so a power matching both classes reports its
            // value, not its cooldown.
            if (api.variableIntPower.isInstance(instance))
                return (int) api.variableIntGet.invoke(instance);
            return api.cooldownPower.isInstance(instance) ? (int) api.cooldownRemaining.invoke(instance) : 0;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            fail(exception);
        }
        // The fallback returns the command's int result as the resource value.
        return command(entity, "resource get " + entity.m_20149_() + " " + power);
    }

    /** Sets a variable-int or cooldown power through Apoli and immediately synchronizes it to the owner. */
    public static void setResource(LivingEntity entity, String powerId, int value) {
        ResourceLocation power = id(powerId);
        if (entity == null || power == null) return;
        var api = lookups();
        if (api != null) try {
            Object type = powerType(api, power);
            Object instance = type == null ? null : api.getPower.invoke(holder(api, entity), type);
            if (api.variableIntPower.isInstance(instance))
                api.variableIntSet.invoke(instance, value);
            else if (api.cooldownPower.isInstance(instance))
                api.cooldownSet.invoke(instance, value);
            else return;
            // The sync only runs after a successful set; a power of neither class has already
            // returned above without syncing or running a command.
            api.syncPower.invoke(null, entity, type);
            return;
        } catch (ReflectiveOperationException | RuntimeException exception) {
            fail(exception);
        }
        command(entity, "resource set " + entity.m_20149_() + " " + power + " " + value);
    }

    private static Object holder(Lookups api, LivingEntity entity) throws ReflectiveOperationException {
        // The power-holder component is fetched by invoking the key's get method with the entity.
        return api.componentGet.invoke(api.powerHolderKey, entity);
    }

    private static Object powerType(Lookups api, ResourceLocation power) throws ReflectiveOperationException {
        // contains is checked first, so get is only called for registered ids; an unregistered id
        // yields null.
        return Boolean.TRUE.equals(api.powerTypeContains.invoke(null, power)) ? api.powerTypeGet.invoke(null, power) : null;
    }

    private static ResourceLocation id(String value) {
        if (value == null) return null;
        ResourceLocation id = IDS.get(value);
        if (id == null && (id = ResourceLocation.m_135820_(value)) != null) IDS.put(value, id);
        return id;
    }

    private static int command(Entity entity, String command) {
        MinecraftServer server = entity.m_20194_();
        // Returns 0 when the entity yields no server, otherwise the int that m_230957_ returns for
        // the command.
        return server == null ? 0 : server.m_129892_().m_230957_(server.m_129893_().m_81324_(), command);
    }

    private static Lookups lookups() {
        Lookups current = lookups;
        // The fast path reads the volatile field once; after a failure it returns null without
        // locking.
        if (current != null || lookupFailed) return current;
        synchronized (OriginsAccess.class) {
            // The state is checked again under the lock, so concurrent first callers resolve only
            // once.
            if (lookups != null || lookupFailed) return lookups;
            try {
                lookups = Lookups.resolve();
            } catch (ReflectiveOperationException | RuntimeException | LinkageError exception) {
                // LinkageError is caught as well, since reading the static KEY field can run class
                // initialization, whose errors surface as that type.
                fail(exception);
            }
            return lookups;
        }
    }

    private static void fail(Throwable exception) {
        // The flag latches, so the warning is logged once and the handles stay cleared for the
        // rest of the run.
        if (!lookupFailed) {
            lookupFailed = true;
            lookups = null;
            SoulrendCore.LOGGER.warn("Origins API is unavailable; script origin queries now use commands.", exception);
        }
    }

    private record Lookups(Method playerOrigins, Method layerIdentifier, Method originIdentifier,
                           Object powerHolderKey, Method componentGet, Method hasPower, Method getPower, Method syncPower,
                           Method powerTypeContains, Method powerTypeGet, Class<?> variableIntPower, Method variableIntGet,
                           Method variableIntSet, Class<?> cooldownPower, Method cooldownRemaining, Method cooldownSet) {
        static Lookups resolve() throws ReflectiveOperationException {
            Class<?> origin = Class.forName("io.github.apace100.origins.origin.Origin");
            Class<?> layer = Class.forName("io.github.apace100.origins.origin.OriginLayer");
            Class<?> powerHolder = Class.forName("io.github.apace100.apoli.component.PowerHolderComponent");
            Class<?> powerType = Class.forName("io.github.apace100.apoli.power.PowerType");
            Class<?> registry = Class.forName("io.github.apace100.apoli.power.PowerTypeRegistry");
            Class<?> variableInt = Class.forName("io.github.apace100.apoli.power.VariableIntPower");
            Class<?> cooldown = Class.forName("io.github.apace100.apoli.power.CooldownPower");
            // KEY is read from a static field, and componentGet is resolved on the key's runtime
            // class, taking an Object argument.
            Object key = powerHolder.getField("KEY").get(null);
            return new Lookups(
                    origin.getMethod("get", Player.class), layer.getMethod("getIdentifier"), origin.getMethod("getIdentifier"),
                    key, key.getClass().getMethod("get", Object.class), powerHolder.getMethod("hasPower", powerType),
                    powerHolder.getMethod("getPower", powerType), powerHolder.getMethod("syncPower", Entity.class, powerType),
                    registry.getMethod("contains", ResourceLocation.class), registry.getMethod("get", ResourceLocation.class),
                    variableInt, variableInt.getMethod("getValue"), variableInt.getMethod("setValue", int.class),
                    cooldown, cooldown.getMethod("getRemainingTicks"), cooldown.getMethod("setCooldown", int.class));
        }
    }
}
