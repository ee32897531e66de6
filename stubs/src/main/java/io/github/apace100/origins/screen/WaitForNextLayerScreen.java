// Stand-in for Origins' WaitForNextLayerScreen: shown after a choice is sent, with the layers still to choose; the server's
// confirmation opens the next layer's choose screen, or closes it when none is left.
package io.github.apace100.origins.screen;

import java.util.ArrayList;

import io.github.apace100.origins.component.OriginComponent;
import io.github.apace100.origins.origin.OriginLayer;
import io.github.apace100.origins.registry.ModComponents;
import net.minecraft.client.Minecraft;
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

    public void openSelection() {
        Minecraft client = Minecraft.m_91087_();
        OriginComponent component = ModComponents.ORIGIN.get(client.f_91074_);
        for (int index = currentLayerIndex + 1; index < layerList.size(); index++) {
            if (!component.hasOrigin(layerList.get(index)) && !layerList.get(index).getOrigins(client.f_91074_).isEmpty()) {
                client.m_91152_(new ChooseOriginScreen(layerList, index, showDirtBackground));
                return;
            }
        }
        client.m_91152_(null);
    }
}
