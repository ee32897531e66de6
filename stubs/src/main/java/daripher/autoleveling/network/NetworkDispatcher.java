// Stand-in for Auto Leveling's NetworkDispatcher: its channel, with the level sync message registered.
package daripher.autoleveling.network;

import daripher.autoleveling.network.message.SyncLevelingData;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkDispatcher {
    public static SimpleChannel network_channel;

    static {
        network_channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("autoleveling", "channel"), () -> "1", "1"::equals, "1"::equals);
        network_channel.registerMessage(0, SyncLevelingData.class, SyncLevelingData::encode, SyncLevelingData::decode, SyncLevelingData::receive);
    }
}
