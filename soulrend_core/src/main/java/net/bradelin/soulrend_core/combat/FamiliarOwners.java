/*
 * Reflectively finds a public getOwnerUUID returning UUID on the first superclass named PET_CLASS,
 * caching the result per entity class. CompanionProtection uses isFamiliarClass in its companion
 * class test and ownerUUID as a fallback owner source. Lookup or call failures log one error and
 * leave the pet unowned.
 */
package net.bradelin.soulrend_core.combat;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;

import net.bradelin.soulrend_core.SoulrendCore;

/** Optional access to FamiliarsLib's direct pet owner accessor. */
final class FamiliarOwners {
    private static final String PET_CLASS = "net.alshanex.familiarslib.entity.AbstractSpellCastingPet";
    private static volatile boolean loggedFailure;
    /** The owner accessor, resolved once per entity class. */
    private static final ClassValue<Optional<Method>> OWNER_METHOD = new ClassValue<>() {
        @Override
        protected Optional<Method> computeValue(Class<?> type) {
            // Classes are matched by name, so there is no compile-time dependency, and an entity
            // without that ancestor matches nothing.
            for (Class<?> candidate = type; candidate != null; candidate = candidate.getSuperclass()) {
                if (candidate.getName().equals(PET_CLASS)) {
                    try {
                        // getMethod finds public methods, including inherited ones.
                        var ownerMethod = candidate.getMethod("getOwnerUUID");
                        if (ownerMethod.getReturnType() == UUID.class) return Optional.of(ownerMethod);
                        // A method with the wrong return type is treated like a missing one, so
                        // such classes are not companions.
                        reportFailure(new NoSuchMethodException("getOwnerUUID must return UUID"));
                    } catch (ReflectiveOperationException exception) {
                        reportFailure(exception);
                    }
                    // The search stops at the first class with a matching name, whether or not the
                    // method was found.
                    break;
                }
            }
            return Optional.empty();
        }
    };

    private FamiliarOwners() {
    }

    /** Whether the class is a FamiliarsLib pet; one cached lookup per class. */
    static boolean isFamiliarClass(Class<?> type) {
        return OWNER_METHOD.get(type).isPresent();
    }

    static UUID ownerUUID(Object familiar) {
        Optional<Method> ownerMethod = OWNER_METHOD.get(familiar.getClass());
        if (ownerMethod.isPresent()) {
            try {
                // An exception thrown by the getter arrives as InvocationTargetException, a
                // ReflectiveOperationException, so it is caught below.
                return (UUID) ownerMethod.get().invoke(familiar);
            } catch (ReflectiveOperationException exception) {
                // Logged once; the pet is then treated as unowned.
                reportFailure(exception);
            }
        }
        return null;
    }

    private static void reportFailure(ReflectiveOperationException exception) {
        // Only the first failure is logged; later ones are silent.
        if (!loggedFailure) {
            loggedFailure = true;
            SoulrendCore.LOGGER.error("Unable to read FamiliarsLib pet ownership for friendly-fire protection", exception);
        }
    }
}
