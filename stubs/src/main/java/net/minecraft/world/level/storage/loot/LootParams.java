// Stand-in for Minecraft's LootParams: the level a loot roll happens in, built for one kind of roll.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;

    public LootParams(ServerLevel level) {
        this.level = level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public static class Builder {
        private final ServerLevel level;

        public Builder(ServerLevel level) {
            this.level = level;
        }

        /** create: the params of a roll of that kind (this host checks no required parameters). */
        public LootParams m_287235_(LootContextParamSet paramSet) {
            return new LootParams(level);
        }
    }
}
