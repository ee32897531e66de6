// Stand-in for Auto Leveling's WorldLevelingData: the level bonus of one dimension.
package daripher.autoleveling.saveddata;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

public class WorldLevelingData {
    private static final Map<ServerLevel, WorldLevelingData> DATA = new WeakHashMap<>();
    private int levelBonus;

    /**
     * The bonus is kept only in memory for each level. The mod's version is saved data stored with
     * the world, so it survives a restart.
     */
    public static synchronized WorldLevelingData get(ServerLevel level) {
        return DATA.computeIfAbsent(level, key -> new WorldLevelingData());
    }

    public int getLevelBonus() {
        return levelBonus;
    }

    public void setLevelBonus(int levelBonus) {
        this.levelBonus = levelBonus;
    }
}
