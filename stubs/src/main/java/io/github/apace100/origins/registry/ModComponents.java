// Stand-in for Origins' ModComponents: the component that holds each player's origins.
package io.github.apace100.origins.registry;

import dev.onyxstudios.cca.api.v3.component.ComponentKey;
import io.github.apace100.origins.component.OriginComponent;
import net.minecraft.world.entity.player.Player;

public final class ModComponents {
    public static final ComponentKey<OriginComponent> ORIGIN = new ComponentKey<>(player -> new OriginComponent((Player) player));

    private ModComponents() {
    }
}
