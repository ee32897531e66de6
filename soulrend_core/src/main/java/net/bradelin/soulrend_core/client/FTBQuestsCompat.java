/*
 * Opens the FTB Quests quest book through reflection, so the class is only looked up at run time.
 * The looked-up method and a failure flag live in static fields shared by all calls.
 */
package net.bradelin.soulrend_core.client;

import java.lang.reflect.Method;

import net.bradelin.soulrend_core.SoulrendCore;

public final class FTBQuestsCompat {
    private static final String FTB_QUESTS_CLIENT_CLASS = "dev.ftb.mods.ftbquests.client.FTBQuestsClient";

    /**
     * Null until the first successful lookup, then reused by every later call.
     */
    private static Method openGuiMethod;
    /**
     * Once set, every later call returns at once without retrying.
     */
    private static boolean lookupFailed;

    private FTBQuestsCompat() {
    }

    public static void openQuestBook() {
        if (lookupFailed) {
            return;
        }

        try {
            if (openGuiMethod == null) {
                Class<?> ftbQuestsClientClass = Class.forName(FTB_QUESTS_CLIENT_CLASS);
                openGuiMethod = ftbQuestsClientClass.getMethod("openGui");
            }

            // Null receiver, since openGui is invoked as a static method.
            openGuiMethod.invoke(null);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Only a failed lookup disables later calls; if invoke fails after a successful
            // lookup, the flag stays false and the next call tries again.
            lookupFailed = openGuiMethod == null;
            SoulrendCore.LOGGER.warn("Failed to open FTB Quests from Soulrend tab.", exception);
        }
    }
}
