// Stand-in for Minecraft's KeyMapping with Forge's isActiveAndMatches: a control bound to a key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class KeyMapping {
    private final InputConstants.Key key;

    public KeyMapping(String name, int keyCode) {
        this.key = new InputConstants.Key(keyCode);
    }

    public boolean isActiveAndMatches(InputConstants.Key pressed) {
        return key.equals(pressed);
    }
}
