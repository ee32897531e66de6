// Stand-in host: the vanilla items the host registers (those the mod and its data name), with stack size and durability.
package host;

import java.util.List;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

final class VanillaItems {
    static final List<String> IDS = List.of(
            "minecraft:air", "minecraft:stick", "minecraft:diamond", "minecraft:emerald", "minecraft:gold_ingot", "minecraft:iron_ingot",
            "minecraft:iron_nugget", "minecraft:copper_ingot", "minecraft:bone", "minecraft:rotten_flesh", "minecraft:arrow",
            "minecraft:oak_planks", "minecraft:iron_sword", "minecraft:diamond_sword", "minecraft:netherite_sword",
            "minecraft:netherite_ingot", "minecraft:netherite_upgrade_smithing_template", "minecraft:iron_chestplate",
            "minecraft:diamond_chestplate", "minecraft:leather_helmet", "minecraft:leather_chestplate", "minecraft:leather_leggings",
            "minecraft:leather_boots", "minecraft:chainmail_helmet", "minecraft:chainmail_chestplate", "minecraft:chainmail_leggings",
            "minecraft:chainmail_boots", "minecraft:bow", "minecraft:iron_axe", "minecraft:wooden_sword", "minecraft:barrier");

    private VanillaItems() {
    }

    static Item create(String id) {
        if (id.equals("minecraft:air")) return Items.f_41852_;
        if (id.equals("minecraft:arrow")) return Items.f_42412_;
        if (id.equals("minecraft:barrier")) return Items.f_42127_;
        // Swords, the axe and the bow become plain Items holding only stack size and durability,
        // whereas vanilla makes them SwordItem, AxeItem and BowItem, with attack or shooting
        // behaviour.
        if (id.endsWith("_sword")) return new Item(1, id.contains("wooden") ? 59 : id.contains("iron") ? 250 : id.contains("diamond") ? 1561 : 2031);
        if (id.equals("minecraft:iron_axe")) return new Item(1, 250);
        if (id.equals("minecraft:bow")) return new Item(1, 384);
        int piece = List.of("helmet", "chestplate", "leggings", "boots").indexOf(id.substring(id.lastIndexOf('_') + 1));
        if (piece >= 0) return new ArmorItem(new int[]{11, 16, 15, 13}[piece] * (id.contains("leather") ? 5 : id.contains("diamond") ? 33 : 15));
        return new Item();
    }
}
