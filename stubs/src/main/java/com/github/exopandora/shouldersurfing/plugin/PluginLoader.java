// Stand-in for Shoulder Surfing's PluginLoader: each mod's shouldersurfing_plugin.json names its plugin class ("entrypoint"),
// which is made and registers on the event bus.
package com.github.exopandora.shouldersurfing.plugin;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import com.github.exopandora.shouldersurfing.api.event.IEventBus;
import com.github.exopandora.shouldersurfing.api.plugin.IShoulderSurfingPlugin;
import com.google.gson.JsonParser;

public final class PluginLoader {
    private static final String PLUGIN_JSON_PATH = "shouldersurfing_plugin.json";

    private PluginLoader() {
    }

    public static void loadPlugins(IEventBus eventBus) {
        try {
            for (URL file : Collections.list(PluginLoader.class.getClassLoader().getResources(PLUGIN_JSON_PATH))) {
                try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                    String entrypoint = JsonParser.parseReader(reader).getAsJsonObject().get("entrypoint").getAsString();
                    ((IShoulderSurfingPlugin) Class.forName(entrypoint).getConstructor().newInstance()).register(eventBus);
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("Could not load a Shoulder Surfing plugin", e);
        }
    }
}
