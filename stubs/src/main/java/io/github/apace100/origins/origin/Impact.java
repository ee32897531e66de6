// Stand-in for Origins' Impact: how much an origin changes play (0-3), and its word.
package io.github.apace100.origins.origin;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public enum Impact {
    NONE("none", ChatFormatting.GRAY), LOW("low", ChatFormatting.GREEN), MEDIUM("medium", ChatFormatting.YELLOW), HIGH("high", ChatFormatting.RED);

    private final String translationKey;
    private final ChatFormatting textStyle;

    Impact(String translationKey, ChatFormatting textStyle) {
        this.translationKey = translationKey;
        this.textStyle = textStyle;
    }

    public int getImpactValue() {
        return ordinal();
    }

    public MutableComponent getTextComponent() {
        return Component.m_237115_("origins.gui.impact." + translationKey).m_130940_(textStyle);
    }

    public static Impact getByValue(int impactValue) {
        return values()[impactValue];
    }
}
