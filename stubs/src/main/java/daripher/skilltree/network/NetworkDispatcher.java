// Stand-in for Passive Skill Tree's NetworkDispatcher: its channel, with the skills sync message registered.
package daripher.skilltree.network;

import daripher.skilltree.network.message.SyncPlayerSkillsMessage;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkDispatcher {
    public static SimpleChannel network_channel;

    static {
        network_channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("skilltree", "channel"), () -> "1", "1"::equals, "1"::equals);
        network_channel.registerMessage(0, SyncPlayerSkillsMessage.class, SyncPlayerSkillsMessage::encode,
                SyncPlayerSkillsMessage::decode, SyncPlayerSkillsMessage::receive);
    }
}
