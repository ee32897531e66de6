// Stand-in for Origins' ChooseOriginScreen: the choosable origins of the current layer, by impact then order, among the layers left to choose.
package io.github.apace100.origins.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import io.github.apace100.origins.origin.Origin;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.origin.OriginRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * This stub only gathers and sorts the origins, drawing nothing and adding no buttons, unlike
 * Origins' screen, which shows each origin and sends the player's choice or random pick to the
 * server.
 */
public class ChooseOriginScreen extends Screen {
    private final ArrayList<OriginLayer> layerList;
    private final int currentLayerIndex;
    private final boolean showDirtBackground;
    private final List<Origin> originSelection = new ArrayList<>();

    public ChooseOriginScreen(ArrayList<OriginLayer> layerList, int currentLayerIndex, boolean showDirtBackground) {
        super(Component.m_237115_("origins.screen.choose_origin"));
        this.layerList = layerList;
        this.currentLayerIndex = currentLayerIndex;
        this.showDirtBackground = showDirtBackground;
        for (ResourceLocation id : layerList.get(currentLayerIndex).getOrigins(Minecraft.m_91087_().f_91074_)) {
            if (OriginRegistry.get(id).isChoosable()) originSelection.add(OriginRegistry.get(id));
        }
        originSelection.sort(Comparator.comparingInt((Origin origin) -> origin.getImpact().getImpactValue()).thenComparingInt(Origin::getOrder));
    }
}
