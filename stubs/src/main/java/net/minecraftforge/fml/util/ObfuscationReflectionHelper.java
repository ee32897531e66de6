// Stand-in for Forge's ObfuscationReflectionHelper: finds a field by its SRG name and makes it accessible.
package net.minecraftforge.fml.util;

import java.lang.reflect.Field;

public final class ObfuscationReflectionHelper {
    private ObfuscationReflectionHelper() {
    }

    public static Field findField(Class<?> type, String srgName) {
        try {
            Field field = type.getDeclaredField(srgName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Unable to locate field " + srgName + " on " + type.getName(), e);
        }
    }
}
