// Stand-in for Origins' OriginLayer: a layer of origins a player picks one from (origin, class...), equal by id.
package io.github.apace100.origins.origin;

import net.minecraft.resources.ResourceLocation;

public class OriginLayer {
    private final ResourceLocation identifier;

    public OriginLayer(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public ResourceLocation getIdentifier() {
        return identifier;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof OriginLayer layer && identifier.equals(layer.identifier);
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
