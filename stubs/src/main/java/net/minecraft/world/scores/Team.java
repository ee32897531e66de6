// Stand-in for Minecraft's scoreboard Team: its name, name tag visibility and alliances.
package net.minecraft.world.scores;

public abstract class Team {
    public boolean m_83536_(Team other) {
        return other != null && this == other;
    }

    public abstract String m_5758_();

    public abstract boolean m_6259_();

    public abstract Visibility m_7470_();

    public enum Visibility {
        ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM
    }
}
