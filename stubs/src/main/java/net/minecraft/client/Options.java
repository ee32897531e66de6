// Stand-in for Minecraft's Options: the default key bindings and display settings the mod reads.
package net.minecraft.client;

public class Options {
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", 69);
    public boolean f_92062_;

    /** getBackgroundOpacity: with the default "text background: chat only", world text takes the given opacity. */
    public float m_92141_(float opacity) {
        return opacity;
    }
}
