// Stand-in for Auto Leveling's EntityLevelingSettings: how one entity type's level is rolled.
package daripher.autoleveling.settings;

public record EntityLevelingSettings(int startingLevel, int maxLevel, float levelsPerDistance, int randomLevelBonus) {
    /** Auto Leveling's defaults for types without datapack settings. */
    public static final EntityLevelingSettings DEFAULT = new EntityLevelingSettings(1, 0, 0.01F, 0);
}
