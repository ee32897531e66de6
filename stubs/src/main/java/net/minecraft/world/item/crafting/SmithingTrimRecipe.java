// Stand-in for Minecraft's SmithingTrimRecipe: the armour-trim smithing recipe type; the mod only compares a recipe's class with it.
package net.minecraft.world.item.crafting;

public abstract class SmithingTrimRecipe implements SmithingRecipe {
}
