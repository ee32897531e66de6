// Stand-in for Origins' OriginComponent: a player's origin on each layer.
package io.github.apace100.origins.component;

import java.util.HashMap;

import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;

public class OriginComponent {
    private final HashMap<OriginLayer, Origin> origins = new HashMap<>();

    public HashMap<OriginLayer, Origin> getOrigins() {
        return origins;
    }

    public boolean hasOrigin(OriginLayer layer) {
        Origin origin = origins.get(layer);
        return origin != null && origin != Origin.EMPTY;
    }

    public void setOrigin(OriginLayer layer, Origin origin) {
        origins.put(layer, origin);
    }
}
