// Stand-in for Shoulder Surfing's IShoulderSurfingPlugin: a mod's plugin, named in its shouldersurfing_plugin.json, registering its listeners.
package com.github.exopandora.shouldersurfing.api.plugin;

import com.github.exopandora.shouldersurfing.api.event.IEventBus;

public interface IShoulderSurfingPlugin {
    void register(IEventBus eventBus);
}
