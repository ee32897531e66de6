// Stand-in for Minecraft's CommandSourceStack: who runs a command (the console or a player), its permission and where its feedback goes.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    /** Where messages to the console source go; the host sets it. */
    public static Consumer<Component> consoleOutput = c -> {
    };

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;
    private boolean silent;

    private CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** withSuppressedOutput */
    public CommandSourceStack m_81324_() {
        CommandSourceStack copy = new CommandSourceStack(server, player, permissionLevel);
        copy.silent = true;
        return copy;
    }

    public static CommandSourceStack console(MinecraftServer server) {
        return new CommandSourceStack(server, null, 4);
    }

    public static CommandSourceStack of(ServerPlayer player) {
        return new CommandSourceStack(player.f_8924_, player, player.f_8924_.m_6846_().permissionLevel(player));
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        // This message is a plain string, where Minecraft throws its translated "requires a
        // player" error.
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public Entity m_81373_() {
        return player;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return player == null ? server.m_129783_() : player.m_284548_();
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        Component component = message.get();
        send(component);
        // Unlike Minecraft, the note to operators still goes out from a silent copy, and the
        // sendCommandFeedback and logAdminCommands game rules are never consulted.
        if (broadcastToAdmins) broadcastToAdmins(component);
    }

    public void m_81352_(Component message) {
        send(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (silent) return;
        if (player != null) player.m_213846_(message);
        else consoleOutput.accept(message);
    }

    /** Tells the other operators (and the console, for a player's command) what was done, as "[Name: message]". */
    private void broadcastToAdmins(Component message) {
        String name = player == null ? "Server" : player.m_36316_().getName();
        Component note = Component.m_237113_("[" + name + ": " + message.getString() + "]").m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer other : server.m_6846_().m_11314_()) {
            if (other != player && server.m_6846_().permissionLevel(other) > 0) other.m_213846_(note);
        }
        if (player != null) consoleOutput.accept(note);
    }
}
