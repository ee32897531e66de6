/*
 * Defines the fixed set of title ids and the rules around them. normalize maps any input to a
 * member of IDS, and isUnlocked checks a player's stat levels against per-title thresholds.
 * indexOf and idAt convert between ids and positions in IDS. normalize and idAt only ever return
 * members of IDS.
 */
package net.bradelin.soulrend_core.data;

import java.util.List;
import java.util.Locale;

import net.minecraft.world.entity.player.Player;

public final class SoulrendTitles {
    public static final String DEFAULT_ID = "titleless";
    public static final String ROOKIE_ID = "rookie";

    /**
     * Order matters: indexOf and idAt work on positions in this list, so inserting or reordering
     * entries shifts every later index. It holds 41 ids, at indices 0..40.
     */
    public static final List<String> IDS = List.of(
            DEFAULT_ID,
            ROOKIE_ID,
            "fighter",
            "fighter_great",
            "warrior",
            "warrior_great",
            "ranger",
            "ranger_great",
            "tank",
            "tank_great",
            "alchemist",
            "alchemist_great",
            "miner",
            "miner_great",
            "magician",
            "magician_great",
            "lucky_one",
            "lucky_one_great",
            "dragon_slayer",
            "player_killer",
            "mob_killer",
            "mob_killer_great",
            "mob_killer_master",
            "hero",
            "villain",
            "fisherman",
            "fisherman_great",
            "fisherman_master",
            "enchanter",
            "enchanter_great",
            "enchanter_master",
            "survivor",
            "businessman",
            "driver_boat",
            "driver_cart",
            "rider_horse",
            "rider_pig",
            "rider_strider",
            "traveler_nether",
            "traveler_end",
            "administrator");

    private SoulrendTitles() {
    }

    public static String normalize(String titleId) {
        if (titleId == null || titleId.isBlank()) {
            return DEFAULT_ID;
        }

        // Everything up to the first colon is dropped, so "soulrend_core:Fighter" becomes
        // "fighter"; "a:b:c" leaves "b:c", which is not listed and ends as DEFAULT_ID.
        String normalized = titleId.contains(":") ? titleId.substring(titleId.indexOf(':') + 1) : titleId;
        // Locale.ROOT keeps the lowercasing independent of the default locale.
        normalized = normalized.toLowerCase(Locale.ROOT);
        // The spelling "rockie" is accepted as ROOKIE_ID.
        if (normalized.equals("rockie")) {
            normalized = ROOKIE_ID;
        }

        return IDS.contains(normalized) ? normalized : DEFAULT_ID;
    }

    public static boolean isUnlocked(String titleId, Player player) {
        String normalized = normalize(titleId);
        // Both starter titles count as unlocked, even when player is null.
        if (normalized.equals(DEFAULT_ID) || normalized.equals(ROOKIE_ID)) {
            return true;
        }
        if (player == null) {
            return false;
        }

        // Each stat title has a base tier at level 16 and a great tier at level 30.
        // "administrator" depends on player.m_20310_(2), and every other id returns false.
        return switch (normalized) {
            case "fighter" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.STRENGTH) >= 16;
            case "fighter_great" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.STRENGTH) >= 30;
            case "warrior" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.CONSTITUTION) >= 16;
            case "warrior_great" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.CONSTITUTION) >= 30;
            case "ranger" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.AGILITY) >= 16;
            case "ranger_great" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.AGILITY) >= 30;
            case "alchemist" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.INTELLIGENCE) >= 16;
            case "alchemist_great" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.INTELLIGENCE) >= 30;
            case "magician" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.FOCUS) >= 16;
            case "magician_great" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.FOCUS) >= 30;
            case "lucky_one" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.LUCKINESS) >= 16;
            case "lucky_one_great" -> SoulrendPlayerData.getStatLevel(player, SoulrendStats.LUCKINESS) >= 30;
            case "administrator" -> player.m_20310_(2);
            default -> false;
        };
    }

    public static int indexOf(String titleId) {
        // normalize always returns a member of IDS, so this never returns -1; unknown ids give 0,
        // the index of DEFAULT_ID.
        return IDS.indexOf(normalize(titleId));
    }

    public static String idAt(int index) {
        // Out-of-range indices are clamped: -3 gives "titleless" and 99 gives "administrator".
        return IDS.get(Math.max(0, Math.min(IDS.size() - 1, index)));
    }
}
