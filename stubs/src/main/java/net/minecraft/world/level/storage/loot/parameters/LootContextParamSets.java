// Stand-in for Minecraft's LootContextParamSets: the kinds of loot roll.
package net.minecraft.world.level.storage.loot.parameters;

/**
 * Loot roll kinds that, unlike Minecraft's, carry only a name and no parameters.
 */
public final class LootContextParamSets {
    public static final LootContextParamSet f_81410_ = new LootContextParamSet("empty");
    public static final LootContextParamSet f_81411_ = new LootContextParamSet("chest");
    public static final LootContextParamSet f_81415_ = new LootContextParamSet("entity");
    public static final LootContextParamSet f_81421_ = new LootContextParamSet("block");
    public static final LootContextParamSet f_81414_ = new LootContextParamSet("fishing");

    private LootContextParamSets() {
    }
}
