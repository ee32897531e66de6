/*
 * Registers a /soulrend command tree that lets a player reset or set Soulrend levels, for
 * themselves or for selected players. Each change goes through setPlayerLevel, which rebuilds the
 * passive skill tree's points from the chosen level, stores the Soulrend level state, reapplies
 * stat modifiers and pushes both skill-tree and Soulrend data to the affected client. Registration
 * runs when Forge fires the command-registration event.
 */
package net.bradelin.soulrend_core;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import daripher.skilltree.capability.skill.IPlayerSkills;
import daripher.skilltree.capability.skill.PlayerSkillsProvider;
import daripher.skilltree.network.NetworkDispatcher;
import daripher.skilltree.network.message.SyncPlayerSkillsMessage;

import java.util.Collection;
import java.util.List;

import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.bradelin.soulrend_core.network.SoulrendNetwork;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = SoulrendCore.MOD_ID, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SoulrendCommands {
    /**
     * Inclusive upper bound for the level argument. With the lower bound of 0, set values stay in
     * 0..200, so 201 or -1 fail parsing before any player is touched.
     */
    private static final int MAX_COMMAND_LEVEL = 200;

    private SoulrendCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // level and skillpoints are built by the same method, so both accept the same subcommands
        // and act identically.
        dispatcher.register(Commands.m_82127_("soulrend")
                .then(levelCommands("level"))
                .then(levelCommands("skillpoints")));
    }

    /**
     * Builds reset and set under the given name. Plain reset uses the source's own player from
     * m_81375_ and has no requires gate, while reset with targets and every set form are gated by
     * the requires predicate. set takes either just a level for the caller, or targets followed by
     * a level.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> levelCommands(String name) {
        return Commands.m_82127_(name)
                .then(Commands.m_82127_("reset")
                        .executes(context -> resetLevels(context.getSource(), List.of(context.getSource().m_81375_())))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .requires(source -> source.m_6761_(2))
                                .executes(context -> resetLevels(context.getSource(), EntityArgument.m_91477_(context, "targets")))))
                .then(Commands.m_82127_("set")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(
                                        0,
                                        MAX_COMMAND_LEVEL
                                ))
                                .executes(context -> setLevels(
                                        context.getSource(),
                                        List.of(context.getSource().m_81375_()),
                                        IntegerArgumentType.getInteger(context, "level")
                                )))
                        .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                                .then(Commands.m_82129_("level", IntegerArgumentType.integer(
                                                0,
                                                MAX_COMMAND_LEVEL
                                        ))
                                        .executes(context -> setLevels(
                                                context.getSource(),
                                                EntityArgument.m_91477_(context, "targets"),
                                                IntegerArgumentType.getInteger(context, "level")
                                        )))));
    }

    /**
     * Resetting is setting level 0, which clears the tree and leaves zero skill points.
     */
    private static int resetLevels(CommandSourceStack source, Collection<ServerPlayer> targets) throws CommandSyntaxException {
        return setLevels(source, targets, 0);
    }

    /**
     * Applies the level to each target, then sends one summary and returns the target count as the
     * command result. For three selected players it reports 3 player(s) and returns 3.
     */
    private static int setLevels(CommandSourceStack source, Collection<ServerPlayer> targets, int level) {
        for (ServerPlayer player : targets) {
            setPlayerLevel(player, level);
        }
        source.m_288197_(() -> Component.m_237113_("Set Soulrend level to " + level + " for " + targets.size() + " player(s)."), false);
        return targets.size();
    }

    /**
     * resetTree runs before setSkillPoints so the player ends with exactly level points and
     * nothing spent. The skill-tree sync goes out before the Soulrend state changes, and attribute
     * modifiers are reapplied only after setLevelPointState has recorded the new level.
     */
    private static void setPlayerLevel(ServerPlayer player, int level) {
        IPlayerSkills skills = PlayerSkillsProvider.get(player);
        skills.resetTree(player);
        skills.setSkillPoints(level);
        syncPassiveSkillTree(player);

        SoulrendPlayerData.setLevelPointState(player, level);
        SoulrendStats.applyAttributeModifiers(player);
        SoulrendNetwork.sendPlayerData(player);
    }

    /**
     * Sends the skill-tree mod's own sync message to this player's connection only.
     */
    private static void syncPassiveSkillTree(ServerPlayer player) {
        NetworkDispatcher.network_channel.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncPlayerSkillsMessage(player)
        );
    }
}
