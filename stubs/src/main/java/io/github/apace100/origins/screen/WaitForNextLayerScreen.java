// Stand-in for Origins' WaitForNextLayerScreen: shown after a choice is sent, with the layers still to choose.
package io.github.apace100.origins.screen;

import java.util.ArrayList;

import io.github.apace100.origins.origin.OriginLayer;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class WaitForNextLayerScreen extends Screen {
    private final ArrayList<OriginLayer> layerList;
    private final int currentLayerIndex;
    private final boolean showDirtBackground;

    protected WaitForNextLayerScreen(ArrayList<OriginLayer> layerList, int currentLayerIndex, boolean showDirtBackground) {
        super(Component.m_237119_());
        this.layerList = layerList;
        this.currentLayerIndex = currentLayerIndex;
        this.showDirtBackground = showDirtBackground;
    }
}
