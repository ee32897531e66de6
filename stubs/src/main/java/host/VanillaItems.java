// Stand-in host: the vanilla items the host registers (those the mod and its data name), with stack size and durability.
package host;

import java.util.List;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

final class VanillaItems {
    static final List<String> IDS = List.of(
            "minecraft:stick", "minecraft:diamond", "minecraft:emerald", "minecraft:gold_ingot", "minecraft:iron_ingot",
            "minecraft:iron_nugget", "minecraft:copper_ingot", "minecraft:bone", "minecraft:rotten_flesh", "minecraft:arrow",
            "minecraft:oak_planks", "minecraft:iron_sword", "minecraft:diamond_sword", "minecraft:netherite_sword",
            "minecraft:netherite_ingot", "minecraft:netherite_upgrade_smithing_template", "minecraft:iron_chestplate",
            "minecraft:diamond_chestplate");

    private VanillaItems() {
    }

    static Item create(String id) {
        if (id.equals("minecraft:arrow")) return Items.f_42412_;
        if (id.endsWith("_sword")) return new Item(1, id.contains("iron") ? 250 : id.contains("diamond") ? 1561 : 2031);
        if (id.endsWith("_chestplate")) return new ArmorItem(id.contains("iron") ? 240 : 528);
        return new Item();
    }
}
