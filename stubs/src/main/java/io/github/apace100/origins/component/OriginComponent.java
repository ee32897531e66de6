// Stand-in for Origins' OriginComponent (PlayerOriginComponent): a player's origin on each layer; setting one grants its
// powers and takes away those of the origin it replaces; saved by layer and origin id for the client's copy and respawn.
package io.github.apace100.origins.component;

import java.util.HashMap;

import dev.onyxstudios.cca.api.v3.component.Component;
import io.github.apace100.origins.registry.ModComponents;
import io.github.apace100.apoli.component.PowerHolderComponent;
import io.github.apace100.apoli.power.PowerType;
import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.origin.OriginLayers;
import io.github.apace100.origins.origin.OriginRegistry;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class OriginComponent implements Component {
    private final Player player;
    private final HashMap<OriginLayer, Origin> origins = new HashMap<>();

    public OriginComponent(Player player) {
        this.player = player;
    }

    public HashMap<OriginLayer, Origin> getOrigins() {
        return origins;
    }

    public boolean hasOrigin(OriginLayer layer) {
        Origin origin = origins.get(layer);
        return origin != null && origin != Origin.EMPTY;
    }

    public void setOrigin(OriginLayer layer, Origin origin) {
        Origin oldOrigin = origins.put(layer, origin);
        if (oldOrigin == origin) return;
        PowerHolderComponent powers = PowerHolderComponent.KEY.get(player);
        for (PowerType<?> type : origin.getPowerTypes()) powers.addPower(type, origin.getIdentifier());
        if (oldOrigin != null && !oldOrigin.getIdentifier().equals(origin.getIdentifier())) powers.removeAllPowersFromSource(oldOrigin.getIdentifier());
    }

    /** Sends the player's origins and powers to its client. */
    public static void sync(Player player) {
        ModComponents.ORIGIN.sync(player);
        PowerHolderComponent.KEY.sync(player);
    }

    /** Reads the origins by id; the powers come with the power holder's own copy. */
    @Override
    public void readFromNbt(CompoundTag tag) {
        origins.clear();
        ListTag list = tag.m_128437_("Origins", 10);
        for (int i = 0; i < list.size(); i++) {
            OriginLayer layer = OriginLayers.getLayer(new ResourceLocation(list.m_128728_(i).m_128461_("Layer")));
            ResourceLocation originId = new ResourceLocation(list.m_128728_(i).m_128461_("Origin"));
            Origin origin = originId.equals(Origin.EMPTY.getIdentifier()) ? Origin.EMPTY : OriginRegistry.get(originId);
            if (layer != null && origin != null) origins.put(layer, origin);
        }
    }

    @Override
    public void writeToNbt(CompoundTag tag) {
        ListTag list = new ListTag();
        origins.forEach((layer, origin) -> {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Layer", layer.getIdentifier().toString());
            entry.m_128359_("Origin", origin.getIdentifier().toString());
            list.add(entry);
        });
        tag.m_128365_("Origins", list);
    }
}
