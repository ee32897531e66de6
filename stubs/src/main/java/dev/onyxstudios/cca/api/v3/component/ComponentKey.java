// Stand-in for Cardinal Components' ComponentKey: one component per provider (an entity), made on first use.
package dev.onyxstudios.cca.api.v3.component;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

public class ComponentKey<C> {
    private final Function<Object, C> factory;
    private final Map<Object, C> components = new WeakHashMap<>();

    public ComponentKey(Function<Object, C> factory) {
        this.factory = factory;
    }

    public synchronized C get(Object provider) {
        return components.computeIfAbsent(provider, factory);
    }
}
