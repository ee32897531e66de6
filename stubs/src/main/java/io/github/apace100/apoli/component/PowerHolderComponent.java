// Stand-in for Apoli's PowerHolderComponent: the powers an entity has, one instance per power type, kept while a source
// (an origin) grants it; saved with each power's state for the client's copy and respawn.
package io.github.apace100.apoli.component;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import dev.onyxstudios.cca.api.v3.component.Component;
import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import io.github.apace100.apoli.power.Power;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.apoli.power.PowerTypeRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class PowerHolderComponent implements Component {
    public static final ComponentKey<PowerHolderComponent> KEY = new ComponentKey<>(entity -> new PowerHolderComponent((LivingEntity) entity));

    private final LivingEntity owner;
    private final Map<PowerType<?>, Power> powers = new HashMap<>();
    private final Map<PowerType<?>, Set<ResourceLocation>> sources = new HashMap<>();

    private PowerHolderComponent(LivingEntity owner) {
        this.owner = owner;
    }

    /**
     * No power hooks run here. Apoli's component calls the new power's onGained and onAdded when
     * it first gains a type, and it reports whether anything was added.
     */
    public void addPower(PowerType<?> type, ResourceLocation source) {
        sources.computeIfAbsent(type, key -> new LinkedHashSet<>()).add(source);
        powers.computeIfAbsent(type, key -> key.create(owner));
    }

    /** Takes away the source from each power; a power no source grants any more is removed. */
    public void removeAllPowersFromSource(ResourceLocation source) {
        for (Iterator<Map.Entry<PowerType<?>, Set<ResourceLocation>>> it = sources.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<PowerType<?>, Set<ResourceLocation>> entry = it.next();
            if (entry.getValue().remove(source) && entry.getValue().isEmpty()) {
                powers.remove(entry.getKey());
                it.remove();
            }
        }
    }

    public boolean hasPower(PowerType<?> type) {
        return powers.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T extends Power> T getPower(PowerType<T> type) {
        return (T) powers.get(type);
    }

    /** Sends the entity's powers, with the power's new state, to its client. */
    public static void syncPower(Entity entity, PowerType<?> type) {
        KEY.sync(entity);
    }

    @Override
    public void readFromNbt(CompoundTag tag) {
        powers.clear();
        sources.clear();
        ListTag list = tag.m_128437_("Powers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = new ResourceLocation(entry.m_128461_("Type"));
            if (!PowerTypeRegistry.contains(id)) continue;
            PowerType<?> type = PowerTypeRegistry.get(id);
            ListTag sourceList = entry.m_128437_("Sources", 8);
            for (int j = 0; j < sourceList.size(); j++) addPower(type, new ResourceLocation(sourceList.m_128778_(j)));
            powers.get(type).fromTag(entry.m_128469_("Data"));
        }
    }

    @Override
    public void writeToNbt(CompoundTag tag) {
        ListTag list = new ListTag();
        powers.forEach((type, power) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Type", type.getIdentifier().toString());
            ListTag sourceList = new ListTag();
            sources.get(type).forEach(source -> sourceList.add(StringTag.m_129297_(source.toString())));
            entry.m_128365_("Sources", sourceList);
            CompoundTag data = new CompoundTag();
            power.toTag(data);
            entry.m_128365_("Data", data);
            list.add(entry);
        });
        tag.m_128365_("Powers", list);
    }
}
