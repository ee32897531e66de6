package net.bradelin.soulrend_core.recipe.upgrade;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Shared carry-over for the Soulrend upgrade recipes. The largest NBT among the sources is merged onto the result.
 * Unlocked spells are added into free slots, or all skipped if they don't fit.
 */
public final class UpgradeData {
    // Iron's Spells 'n Spellbooks spell container key
    static final String SPELLS = "irons_spellbooks:spell_container";

    private UpgradeData() {
    }

    /**
     * Stamps {@code result}'s NBT with the largest NBT (by serialized length) of the provided {@code sources} on top
     * of whatever the result recipe already produced.
     */
    public static ItemStack carryOver(ItemStack result, List<ItemStack> sources) {
        // Sources are ranked by the length of their data's text form. The comparison is strict, so
        // a tie keeps the earlier source. For example, sizes 40, 25 and 40 keep the first. A
        // source with no data counts as 0 and never wins.
        CompoundTag kept = null;
        int keptSize = 0;
        for (ItemStack source : sources) { // if more than one source had data, take the largest one
            CompoundTag tag = source.m_41783_();
            int size = tag == null ? 0 : tag.toString().length();
            if (size > keptSize) {
                kept = tag;
                keptSize = size;
            }
        }
        // When no source had data, the result is returned with its own data unchanged.
        if (kept != null) {
            result.m_41751_(merge(result.m_41783_(), kept));
        }
        return result;
    }

    /**
     * All {@code kept}'s nbt on top of {@code result}'s nbt, except that Irons' spells are merged at the spell level
     * rather than the container level, with {@code kept}'s spells placed into free slots and {@code result}'s
     * existing spells taking priority.
     */
    static CompoundTag merge(@Nullable CompoundTag result, CompoundTag kept) {
        CompoundTag merged = result == null ? new CompoundTag() : result.m_6426_();
        CompoundTag carried = kept.m_6426_();

        // Spells are merged slot by slot only when both sides have the spell container. Otherwise
        // the carried container goes on top like any other key.
        if (carried.m_128425_(SPELLS, 10) && merged.m_128425_(SPELLS, 10)) {
            CompoundTag spells = merged.m_128469_(SPELLS);
            moveSpells(carried.m_128469_(SPELLS), spells);
            // The container is taken out of the carried data before the general merge and put back
            // after it, so the general merge cannot overwrite the combined spell list.
            carried.m_128473_(SPELLS);
            merged.m_128391_(carried);
            merged.m_128365_(SPELLS, spells);
        } else {
            merged.m_128391_(carried);
        }
        return merged;
    }

    /**
     * Copies the unlocked spells of {@code from} into free slots of {@code into}; if they don't all fit, none are copied.
     */
    private static void moveSpells(CompoundTag from, CompoundTag into) {
        ListTag slots = into.m_128437_("data", 10);
        // A stored maximum of 0 is treated as one slot.
        int maxSpells = into.m_128451_("maxSpells") == 0 ? 1 : into.m_128451_("maxSpells");
        List<CompoundTag> moving = new ArrayList<>();
        ListTag old = from.m_128437_("data", 10);
        for (int i = 0; i < old.size(); i++) {
            if (!old.m_128728_(i).m_128471_("locked")) {
                moving.add(old.m_128728_(i).m_6426_());
            }
        }
        // This is all or nothing, and locked spells are never counted. For example, with a maximum
        // of 3 and 2 slots used, one unlocked spell moves, but two unlocked spells move none.
        if (moving.size() > maxSpells - slots.size()) {
            return;
        }
        Set<Integer> taken = new HashSet<>();
        for (int i = 0; i < slots.size(); i++) {
            taken.add(slots.m_128728_(i).m_128451_("index"));
        }
        for (CompoundTag spell : moving) {
            // Each spell takes the lowest index not yet used. If no index below maxSpells is free,
            // that spell is not added.
            for (int index = 0; index < maxSpells; index++) {
                if (taken.add(index)) {
                    spell.m_128405_("index", index);
                    slots.add(spell);
                    break;
                }
            }
        }
        into.m_128365_("data", slots);
    }
}
