// Stand-in for Shoulder Surfing's event bus: posts an event to the listeners of its type, highest priority first.
package com.github.exopandora.shouldersurfing.event;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;

import com.github.exopandora.shouldersurfing.api.event.IEventBus;

import net.jodah.typetools.TypeResolver;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, int priority, Consumer<Object> listener) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T> void register(int priority, Consumer<T> listener) {
        Class<?> type = TypeResolver.resolveRawArgument(Consumer.class, listener.getClass());
        if (type == TypeResolver.Unknown.class) throw new IllegalStateException("Could not resolve the event type of " + listener);
        listeners.add(new Listener(type, priority, (Consumer<Object>) listener));
        listeners.sort(Comparator.comparingInt(Listener::priority).reversed());
    }

    public <T> T post(T event) {
        for (Listener listener : listeners) {
            if (listener.type().isInstance(event)) listener.listener().accept(event);
        }
        return event;
    }
}
