// Stand-in for FTB Teams' TeamManager: which team each player belongs to.
package dev.ftb.mods.ftbteams.api;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class TeamManager {
    private final Map<UUID, UUID> teamByPlayer = new ConcurrentHashMap<>();
    private volatile boolean loaded;

    boolean isLoaded() {
        return loaded;
    }

    public boolean arePlayersInSameTeam(UUID first, UUID second) {
        UUID team = first == null ? null : teamByPlayer.get(first);
        return team != null && second != null && team.equals(teamByPlayer.get(second));
    }

    /** Puts the player in the team, or with a null team takes them out. */
    public void setTeam(UUID player, UUID team) {
        if (team == null) teamByPlayer.remove(player);
        else teamByPlayer.put(player, team);
        loaded = true;
    }
}
