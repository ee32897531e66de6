// Stand-in for Shoulder Surfing's IEventBus: listeners of its events, each for the event type it takes, by priority.
package com.github.exopandora.shouldersurfing.api.event;

import java.util.function.Consumer;

public interface IEventBus {
    /** Higher priorities hear the event first. */
    <T> void register(int priority, Consumer<T> listener);
}
