// Stand-in for Origins' entry points (Origins, OriginsClient, ModPacketsC2S/S2C, its login hook): data loaders, choose packets and their confirmation, the first-join screen,
// the components sent to the player's client on joining and after a choice.
package io.github.apace100.origins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import io.github.apace100.apoli.power.PowerTypes;
import io.github.apace100.origins.component.OriginComponent;
import io.github.apace100.origins.networking.ModPackets;
import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.origin.OriginLayers;
import io.github.apace100.origins.origin.OriginRegistry;
import io.github.apace100.origins.registry.ModComponents;
import io.github.apace100.origins.screen.ChooseOriginScreen;
import io.github.apace100.origins.screen.WaitForNextLayerScreen;
import io.netty.buffer.Unpooled;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Origins {
    private static final Logger LOGGER = LoggerFactory.getLogger("Origins");

    private Origins() {
    }

    /** Called by the host when Origins counts as installed. */
    public static void register() {
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, AddReloadListenerEvent.class, event -> {
            event.addListener(new PowerTypes());
            event.addListener(new OriginRegistry());
            event.addListener(new OriginLayers());
        });
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, PlayerEvent.PlayerLoggedInEvent.class, Origins::onPlayerJoin);
        ServerPlayNetworking.registerGlobalReceiver(ModPackets.CHOOSE_ORIGIN, Origins::chooseOrigin);
        ServerPlayNetworking.registerGlobalReceiver(ModPackets.CHOOSE_RANDOM_ORIGIN, Origins::chooseRandomOrigin);
        ClientPlayNetworking.registerGlobalReceiver(ModPackets.OPEN_ORIGIN_SCREEN, Origins::openOriginScreen);
        ClientPlayNetworking.registerGlobalReceiver(ModPackets.CONFIRM_ORIGIN, Origins::receiveOriginConfirmation);
    }

    /** A joining player's client gets its origins and powers; with an enabled layer left to choose, it is told to open the origin screen. */
    private static void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        ServerPlayer player = (ServerPlayer) event.getEntity();
        OriginComponent.sync(player);
        OriginComponent component = ModComponents.ORIGIN.get(player);
        if (OriginLayers.getLayers().stream().allMatch(layer -> !layer.isEnabled() || layer.getOrigins(player).isEmpty() || component.hasOrigin(layer))) return;
        FriendlyByteBuf data = new FriendlyByteBuf(Unpooled.buffer());
        data.writeBoolean(true);
        ServerPlayNetworking.send(player, ModPackets.OPEN_ORIGIN_SCREEN, data);
    }

    private static void openOriginScreen(Minecraft client, FriendlyByteBuf buf) {
        boolean showDirtBackground = buf.readBoolean();
        OriginComponent component = ModComponents.ORIGIN.get(client.f_91074_);
        ArrayList<OriginLayer> layers = new ArrayList<>();
        for (OriginLayer layer : OriginLayers.getLayers()) {
            if (layer.isEnabled() && !component.hasOrigin(layer)) layers.add(layer);
        }
        Collections.sort(layers);
        client.m_91152_(new ChooseOriginScreen(layers, 0, showDirtBackground));
    }

    private static void chooseOrigin(MinecraftServer server, ServerPlayer player, FriendlyByteBuf buf) {
        String originId = buf.m_130136_(32767);
        choose(player, buf.m_130136_(32767), layer -> {
            Origin origin = OriginRegistry.get(ResourceLocation.m_135820_(originId));
            return origin != null && origin.isChoosable() && layer.getOrigins(player).contains(origin.getIdentifier()) ? origin : null;
        });
    }

    private static void chooseRandomOrigin(MinecraftServer server, ServerPlayer player, FriendlyByteBuf buf) {
        choose(player, buf.m_130136_(32767), layer -> {
            List<ResourceLocation> origins = layer.getRandomOrigins(player);
            return layer.isRandomAllowed() && !origins.isEmpty() ? OriginRegistry.get(origins.get(player.m_217043_().m_188503_(origins.size()))) : null;
        });
    }

    /** The server's answer to a choice (the client's copy of the origins came just before), handled on the client's thread:
        the wait screen moves on. */
    private static void receiveOriginConfirmation(Minecraft client, FriendlyByteBuf buf) {
        client.execute(() -> {
            if (client.f_91080_ instanceof WaitForNextLayerScreen screen) screen.openSelection();
        });
    }

    /** Sets the player's origin on a layer not chosen yet, which grants its powers, sends both to the client and confirms the
        choice; a pick that is not allowed leaves the layer empty. */
    private static void choose(ServerPlayer player, String layerId, Function<OriginLayer, Origin> pick) {
        OriginComponent component = ModComponents.ORIGIN.get(player);
        OriginLayer layer = OriginLayers.getLayer(ResourceLocation.m_135820_(layerId));
        if (layer == null || component.hasOrigin(layer)) {
            LOGGER.warn("Player {} tried to choose an origin for an unknown or already chosen layer {}.", player.m_36316_().getName(), layerId);
            return;
        }
        Origin origin = pick.apply(layer);
        component.setOrigin(layer, origin == null ? Origin.EMPTY : origin);
        OriginComponent.sync(player);
        LOGGER.info("Player {} chose Origin: {}, for layer: {}", player.m_36316_().getName(), component.getOrigins().get(layer).getIdentifier(), layerId);
        // In this stub the confirmation carries no data, unlike Origins, whose confirmation also
        // names the layer and origin for the client to set.
        ServerPlayNetworking.send(player, ModPackets.CONFIRM_ORIGIN, new FriendlyByteBuf(Unpooled.buffer()));
    }
}
