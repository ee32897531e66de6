// Stand-in for Auto Leveling's GlobalLevelingData: the level bonus shared by every dimension of a server.
package daripher.autoleveling.saveddata;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;

public class GlobalLevelingData {
    private static final Map<MinecraftServer, GlobalLevelingData> DATA = new WeakHashMap<>();
    private int levelBonus;

    public static synchronized GlobalLevelingData get(MinecraftServer server) {
        return DATA.computeIfAbsent(server, key -> new GlobalLevelingData());
    }

    public int getLevelBonus() {
        return levelBonus;
    }

    public void setLevelBonus(int levelBonus) {
        this.levelBonus = levelBonus;
    }
}
