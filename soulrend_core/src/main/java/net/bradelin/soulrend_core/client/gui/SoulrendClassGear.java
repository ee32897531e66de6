/*
 * Builds the starter items a client-side origin screen hands out for a chosen class origin.
 * forChoice asks equipment for a list of GearItem records and turns each into an ItemStack through
 * the Forge item registry, filling the quiver with arrows on the way. equipment keys on the origin
 * id: four armor pieces come first, then the class extras in the order they are written. The
 * private builders only assemble NBT: weapon and spellBook attach enchantment lists, spellBook
 * adds a spell container, and skillBook names one skill.
 */
package net.bradelin.soulrend_core.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.bradelin.soulrend_core.client.OriginsCompat;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Starter kit for each class origin: a full set of leather or chainmail armor
 * plus the class's weapons, skill book or spell book.
 */
final class SoulrendClassGear {
    /**
     * Compared with each GearItem id in forChoice to find the hunter's quiver, which then gets
     * arrows put into it.
     */
    private static final ResourceLocation QUIVER = ResourceLocation.parse("supplementaries:quiver");

    private SoulrendClassGear() {}

    static List<ItemStack> forChoice(OriginsCompat.OriginChoice choice) {
        // Null and random choices get no gear, since a random choice does not name one class.
        if (choice == null || choice.random()) return List.of();
        return equipment(choice.id()).stream().map(item -> {
            ItemStack stack = item.createStack(ForgeRegistries.ITEMS::getValue);
            // Runs after createStack, so the arrows go into the quiver's item handler and not into
            // the tag that GearItem carries.
            if (item.id().equals(QUIVER)) fillStarterQuiver(stack);
            return stack;
        }).toList();
    }

    /**
     * Returns an empty list for a null id, for an id whose m_135827_() is not "classes", and for
     * any m_135815_() value the switch does not list. Shared by forChoice and by callers that only
     * want the GearItem records.
     */
    static List<GearItem> equipment(ResourceLocation originId) {
        if (originId == null || !originId.m_135827_().equals("classes")) return List.of();
        return switch (originId.m_135815_()) {
            case "berserker" -> chainmail(weapon("minecraft:iron_axe", 1));
            case "hunter" -> leather(weapon("minecraft:bow", 1), item("supplementaries:quiver"));
            case "lancer" -> leather(item("epicfight:wooden_spear"));
            // Built directly, not through weapon(), so the two gloves carry no tag and get neither
            // enchantment.
            case "shootfighter" -> leather(new GearItem(ResourceLocation.parse("epicfight:glove"), 2, null),
                    skillBook("wom:shooting_style"));
            case "rogue" -> leather(weapon("farmersdelight:flint_knife", 2));
            case "samurai" -> leather(weapon("epicfight:bokken", 1));
            case "blade_dancer" -> leather(item("wom:wooden_staff"));
            // The false argument leaves this one spell book without the soulbound enchantment that
            // the other spell books get.
            case "beast_master" -> leather(item("epicfight_dd:iron_battlestaff"),
                    spellBook(false, spell("irons_spellbooks:summon_polar_bear", 1),
                            spell("irons_spellbooks:summon_horse", 1)));
            case "tank" -> chainmail(weapon("dungeons_and_combat:wooden_shield", 1),
                    weapon("minecraft:wooden_sword", 1));
            case "warrior" -> chainmail(weapon("epicfight:wooden_greatsword", 1));
            // This shield goes through item(), so it has no enchantments, while the tank's
            // identical shield goes through weapon() and gets both.
            case "paladino" -> chainmail(item("dungeons_and_combat:wooden_shield"),
                    weapon("minecraft:wooden_sword", 1),
                    spellBook(spell("irons_spellbooks:fortify", 1),
                            spell("irons_spellbooks:heal", 1)));
            case "reaper" -> chainmail(spellBook(
                    spell("irons_spellbooks:blood_needles", 2),
                    spell("irons_spellbooks:blood_step", 1)),
                    weapon("immersive_weathering:ice_sickle", 1));
            case "spellblade" -> chainmail(spellBook(
                    spell("irons_spellbooks:magic_missile", 2),
                    spell("irons_spellbooks:teleport", 1)),
                    weapon("minecraft:wooden_sword", 1));
            case "healer" -> leather(spellBook(
                    spell("irons_spellbooks:wisp", 1),
                    spell("irons_spellbooks:blessing_of_life", 2)));
            case "mage_aqua" -> leather(spellBook(
                    spell("traveloptics:hydroshot", 3),
                    spell("traveloptics:tidal_grasp", 1)));
            case "mage_bard" -> leather(spellBook(
                    spell("alshanex_familiars:default_note", 3),
                    spell("alshanex_familiars:birds_spell", 1)));
            case "mage_blood" -> leather(spellBook(
                    spell("dacxirons:bloody_arrow", 3),
                    spell("irons_spellbooks:blood_step", 1)));
            case "mage_eldritch" -> leather(spellBook(spell("traveloptics:abyssal_blast", 1)));
            case "mage_ender" -> leather(spellBook(
                    spell("irons_spellbooks:magic_missile", 4),
                    spell("irons_spellbooks:teleport", 1)));
            case "mage_evoker" -> leather(spellBook(
                    spell("irons_spellbooks:firecracker", 4),
                    spell("irons_spellbooks:shield", 1)));
            case "mage_fire" -> leather(spellBook(
                    spell("irons_spellbooks:firebolt", 4),
                    spell("irons_spellbooks:burning_dash", 4)));
            case "mage_frost" -> leather(spellBook(
                    spell("irons_spellbooks:icicle", 4),
                    spell("irons_spellbooks:frost_step", 1)));
            case "mage_geo" -> leather(spellBook(
                    spell("gtbcs_geomancy_plus:dripstone_bolt", 3),
                    spell("gtbcs_geomancy_plus:crystalline_conduit", 1)));
            case "mage_lightning" -> leather(spellBook(
                    spell("irons_spellbooks:ball_lightning", 4),
                    spell("irons_spellbooks:lightning_bolt", 1)));
            case "mage_nature" -> leather(spellBook(
                    spell("irons_spellbooks:poison_arrow", 3),
                    spell("irons_spellbooks:oakskin", 1)));
            default -> List.of();
        };
    }

    private static List<GearItem> leather(GearItem... extra) {
        return armor("leather", extra);
    }

    private static List<GearItem> chainmail(GearItem... extra) {
        return armor("chainmail", extra);
    }

    /**
     * Produces, for example, "minecraft:chainmail_helmet" through "minecraft:chainmail_boots",
     * then appends the extras in argument order. List.copyOf makes the returned list unmodifiable.
     */
    private static List<GearItem> armor(String material, GearItem... extra) {
        List<GearItem> items = new ArrayList<>();
        for (String part : List.of("helmet", "chestplate", "leggings", "boots")) {
            items.add(item("minecraft:" + material + "_" + part));
        }
        items.addAll(List.of(extra));
        return List.copyOf(items);
    }

    private static GearItem item(String id) {
        return new GearItem(ResourceLocation.parse(id), 1, null);
    }

    /**
     * The count passes straight through, so the rogue's flint knife stack holds 2. The tag holds
     * one "Enchantments" list with two entries, each having a string id and a byte level.
     */
    private static GearItem weapon(String id, int count) {
        CompoundTag tag = new CompoundTag();
        ListTag enchantments = new ListTag();
        // Every class weapon gets Soulbound I and Unbreaking V.
        for (String enchantment : List.of("soulbound:soulbound", "minecraft:unbreaking")) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", enchantment);
            entry.m_128344_("lvl", (byte) (enchantment.equals("minecraft:unbreaking") ? 5 : 1));
            enchantments.add(entry);
        }
        tag.m_128365_("Enchantments", enchantments);
        return new GearItem(ResourceLocation.parse(id), count, tag);
    }

    /**
     * The item is always epicfight:skillbook, and only the "skill" string tells one book from
     * another.
     */
    private static GearItem skillBook(String skill) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("skill", skill);
        return new GearItem(ResourceLocation.parse("epicfight:skillbook"), 1, tag);
    }

    private static Spell spell(String id, int level) {
        return new Spell(id, level);
    }

    private static GearItem spellBook(Spell... spells) {
        return spellBook(true, spells);
    }

    /**
     * Here the soulbound level is written with m_128376_ as a short, while weapon() writes levels
     * with m_128344_ as a byte. Spells get slot indices in argument order: for the reaper,
     * blood_needles is index 0 at level 2 and blood_step is index 1 at level 1. maxSpells stays at
     * 5 whatever the number of spells passed, and the item is always the copper spell book.
     */
    private static GearItem spellBook(boolean soulbound, Spell... spells) {
        CompoundTag tag = new CompoundTag();
        if (soulbound) {
            CompoundTag enchantment = new CompoundTag();
            enchantment.m_128359_("id", "soulbound:soulbound");
            enchantment.m_128376_("lvl", (short) 1);
            ListTag enchantments = new ListTag();
            enchantments.add(enchantment);
            tag.m_128365_("Enchantments", enchantments);
        }

        CompoundTag container = new CompoundTag();
        container.m_128405_("maxSpells", 5);
        container.m_128379_("mustEquip", true);
        container.m_128379_("spellWheel", true);
        ListTag entries = new ListTag();
        for (int index = 0; index < spells.length; index++) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("index", index);
            entry.m_128359_("id", spells[index].id());
            entry.m_128405_("level", spells[index].level());
            entry.m_128379_("locked", false);
            entries.add(entry);
        }
        container.m_128365_("data", entries);
        tag.m_128365_("ISB_Spells", container);

        return new GearItem(ResourceLocation.parse("irons_spellbooks:copper_spell_book"), 1, tag);
    }

    private static void fillStarterQuiver(ItemStack quiver) {
        // If the stack exposes no item handler, for example because the quiver item failed to
        // resolve, ifPresent does nothing and the quiver stays empty.
        quiver.getCapability(ForgeCapabilities.ITEM_HANDLER).ifPresent(SoulrendClassGear::fillStarterArrows);
    }

    static void fillStarterArrows(IItemHandler arrows) {
        // Passing false makes this a real insertion rather than a simulation, and
        // insertItemStacked first merges into matching stacks already in the handler.
        ItemHandlerHelper.insertItemStacked(arrows, new ItemStack(Items.f_42412_, 32), false);
    }

    /**
     * The registry lookup is passed in, so the caller chooses where items are resolved; forChoice
     * passes ForgeRegistries.ITEMS::getValue.
     */
    record GearItem(ResourceLocation id, int count, CompoundTag tag) {
        ItemStack createStack(Function<ResourceLocation, Item> lookup) {
            Item item = lookup.apply(id);
            // An id that resolves to null or to Items.f_41852_ yields a stack from Items.f_42127_
            // instead, so every GearItem still gives exactly one stack.
            if (item == null || item == Items.f_41852_) return Items.f_42127_.m_7968_();
            ItemStack stack = new ItemStack(item, count);
            // Only GearItems built by weapon, skillBook or spellBook carry a tag; item() and the
            // glove pass null and keep the default stack data.
            if (tag != null) stack.m_41751_(tag.m_6426_());
            return stack;
        }
    }

    private record Spell(String id, int level) {}
}
