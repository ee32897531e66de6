// Stand-in for Mojang's InputConstants: a key of the keyboard, by its GLFW key code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    private InputConstants() {
    }

    /** getKey: the key a key press names. */
    public static Key m_84827_(int keyCode, int scanCode) {
        return new Key(keyCode);
    }

    public record Key(int value) {
    }
}
