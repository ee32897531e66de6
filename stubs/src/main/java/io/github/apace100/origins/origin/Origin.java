// Stand-in for Origins' Origin: an origin by id; get(player) gives the player's origin on each layer.
package io.github.apace100.origins.origin;

import java.util.Map;

import io.github.apace100.origins.registry.ModComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class Origin {
    private final ResourceLocation identifier;

    public Origin(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public static Map<OriginLayer, Origin> get(Player player) {
        return ModComponents.ORIGIN.get(player).getOrigins();
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }
}
