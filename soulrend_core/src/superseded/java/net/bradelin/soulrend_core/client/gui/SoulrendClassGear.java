/*
 * Builds the starting kit shown for a class choice: four armour pieces, either leather or
 * chainmail, followed by class-specific extras, returned as an unmodifiable list. Items from other
 * mods are looked up by id in the Forge item registry, and any id that does not resolve falls back
 * to Items.f_42127_.
 */
package net.bradelin.soulrend_core.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.bradelin.soulrend_core.client.OriginsCompat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

final class SoulrendClassGear {
    private SoulrendClassGear() {
    }

    static List<ItemStack> forChoice(final OriginsCompat.OriginChoice choice) {
        // A null choice, a random choice, or an id whose m_135827_ value is not "classes" gets an
        // empty list, and so does any unlisted m_135815_ value through default.
        if (choice == null || choice.random() || !choice.id().m_135827_().equals("classes")) {
            return List.of();
        }

        return switch (choice.id().m_135815_()) {
            // Rogue gets two daggers and hunter gets 64 of Items.f_42412_; the stack helpers set
            // these counts.
            case "rogue" -> leather(stack(item("epicfight:iron_dagger"), 2));
            case "hunter" -> leather(Items.f_42411_.m_7968_(), stack(Items.f_42412_, 64));
            case "samurai" -> leather(item("simplyswords:iron_katana"));
            case "blade_dancer" -> leather(item("simplyswords:iron_twinblade"));
            case "healer" -> leather(spellBook());
            // Every listed mage variant gets the same kit as healer.
            case "mage_aqua", "mage_blood", "mage_bard", "mage_ender", "mage_evoker",
                    "mage_fire", "mage_frost", "mage_geo", "mage_lightning", "mage_nature", "mage_eldritch" -> leather(spellBook());
            case "berserker" -> chainmail(Items.f_42386_.m_7968_());
            case "warrior" -> chainmail(item("simplyswords:iron_longsword"));
            case "paladino" -> chainmail(Items.f_42383_.m_7968_(), Items.f_42740_.m_7968_(), spellBook());
            case "reaper" -> chainmail(item("simplyswords:iron_scythe"), spellBook());
            case "spellblade" -> chainmail(Items.f_42383_.m_7968_(), spellBook());
            case "tank" -> chainmail(Items.f_42383_.m_7968_(), Items.f_42740_.m_7968_());
            default -> List.of();
        };
    }

    private static List<ItemStack> leather(final ItemStack... extraGear) {
        return armor(Items.f_42407_, Items.f_42408_, Items.f_42462_, Items.f_42463_, extraGear);
    }

    private static List<ItemStack> chainmail(final ItemStack... extraGear) {
        return armor(Items.f_42464_, Items.f_42465_, Items.f_42466_, Items.f_42467_, extraGear);
    }

    private static List<ItemStack> armor(final Item head,
                                         final Item chest,
                                         final Item legs,
                                         final Item feet,
                                         final ItemStack... extraGear) {
        final List<ItemStack> gear = new ArrayList<>();
        gear.add(head.m_7968_());
        gear.add(chest.m_7968_());
        gear.add(legs.m_7968_());
        gear.add(feet.m_7968_());
        // Extras for which m_41619_() is true are dropped, while the four armour pieces always
        // come first, in head, chest, legs, feet order.
        for (final ItemStack stack : extraGear) {
            if (!stack.m_41619_()) {
                gear.add(stack);
            }
        }
        // List.copyOf returns an unmodifiable list and rejects null elements.
        return List.copyOf(gear);
    }

    private static ItemStack spellBook() {
        return item("irons_spellbooks:copper_spell_book");
    }

    private static ItemStack item(final String id) {
        final ResourceLocation itemId = ResourceLocation.m_135820_(id);
        // A null from m_135820_ skips the registry lookup, and either a null registry result or
        // Items.f_41852_ turns into Items.f_42127_.
        final Item item = itemId == null ? null : ForgeRegistries.ITEMS.getValue(itemId);
        return (item == null || item == Items.f_41852_ ? Items.f_42127_ : item).m_7968_();
    }

    private static ItemStack stack(final Item item, final int count) {
        return stack(item.m_7968_(), count);
    }

    /**
     * Applies the count to the m_41777_ result and returns that, not the stack that was passed in.
     */
    private static ItemStack stack(final ItemStack stack, final int count) {
        final ItemStack copy = stack.m_41777_();
        copy.m_41764_(count);
        return copy;
    }
}
