// Stand-in for Passive Skill Tree's SyncPlayerSkillsMessage: sends a player's skill points and learned skills to their client.
package daripher.skilltree.network.message;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import daripher.skilltree.capability.skill.IPlayerSkills;
import daripher.skilltree.capability.skill.PlayerSkillsProvider;
import daripher.skilltree.skill.PassiveSkill;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class SyncPlayerSkillsMessage {
    private final List<ResourceLocation> learnedSkills = new ArrayList<>();
    private int skillPoints;

    private SyncPlayerSkillsMessage() {
    }

    public SyncPlayerSkillsMessage(Player player) {
        IPlayerSkills skills = PlayerSkillsProvider.get(player);
        skillPoints = skills.getSkillPoints();
        for (PassiveSkill skill : skills.getPlayerSkills()) learnedSkills.add(skill.getId());
    }

    public static void encode(SyncPlayerSkillsMessage message, FriendlyByteBuf buf) {
        buf.m_130130_(message.skillPoints);
        buf.m_130130_(message.learnedSkills.size());
        for (ResourceLocation id : message.learnedSkills) buf.m_130070_(id.toString());
    }

    public static SyncPlayerSkillsMessage decode(FriendlyByteBuf buf) {
        SyncPlayerSkillsMessage message = new SyncPlayerSkillsMessage();
        message.skillPoints = buf.m_130242_();
        int count = buf.m_130242_();
        for (int i = 0; i < count; i++) message.learnedSkills.add(new ResourceLocation(buf.m_130277_()));
        return message;
    }

    public static void receive(SyncPlayerSkillsMessage message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            Player player = Minecraft.m_91087_().f_91074_;
            if (player == null) return;
            IPlayerSkills skills = PlayerSkillsProvider.get(player);
            skills.setSkillPoints(message.skillPoints);
            skills.getPlayerSkills().clear();
            for (ResourceLocation id : message.learnedSkills) skills.getPlayerSkills().add(new PassiveSkill(id));
        });
        context.setPacketHandled(true);
    }
}
