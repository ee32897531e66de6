// Stand-in for FTB Quests' FTBQuestsClient: opens the quest book.
package dev.ftb.mods.ftbquests.client;

import dev.ftb.mods.ftbquests.client.gui.quests.QuestScreen;
import net.minecraft.client.Minecraft;

public class FTBQuestsClient {
    public static void openGui() {
        Minecraft.m_91087_().m_91152_(new QuestScreen());
    }
}
