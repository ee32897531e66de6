// Stand-in host: the start. Loads the mod, starts the integrated server with one player, prints the log and the chat
// that player receives, and runs each command typed on standard input as that player until "stop".
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        GameHost host = GameHost.loadMod();
        MinecraftServer server = host.startServer();
        server.setChatListener((player, message) -> System.out.println("[chat to " + player.m_36316_().getName() + "] " + message.getString()));
        CommandSourceStack.consoleOutput = message -> System.out.println("[server] " + message.getString());
        ServerPlayer player = host.joinPlayer(System.getProperty("soulrend.player", "Dev"), Integer.getInteger("soulrend.op", 4));
        System.out.println("Ready: type a command (e.g. soulrend level set 5), or stop.");
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            line = line.trim();
            if (line.equals("stop")) break;
            if (line.isEmpty()) continue;
            try {
                host.runCommand(CommandSourceStack.of(player), line);
            } catch (CommandSyntaxException e) {
                System.out.println("[error] " + e.getMessage());
            }
            host.tick();
        }
        System.out.println("Stopping the server");
        host.stopServer();
    }
}
