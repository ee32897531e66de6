// Stand-in for Minecraft's MinecraftServer: the player list, the overworld, recipes, loot tables and a main thread that is the caller's.
package net.minecraft.server;

import java.util.function.BiConsumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootDataManager;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final ServerLevel overworld = new ServerLevel(this);
    private RecipeManager recipeManager = new RecipeManager();
    private final LootDataManager lootData = new LootDataManager();
    private BiConsumer<ServerPlayer, Component> chatListener = (player, message) -> {
    };
    private int tickCount;
    private Commands commands;

    public PlayerList m_6846_() {
        return playerList;
    }

    public PlayerList getPlayerList() {
        return m_6846_();
    }

    public ServerLevel m_129783_() {
        return overworld;
    }

    public ServerLevel overworld() {
        return m_129783_();
    }

    public RecipeManager m_129894_() {
        return recipeManager;
    }

    public void setRecipeManager(RecipeManager recipeManager) {
        this.recipeManager = recipeManager;
    }

    public LootDataManager getLootData() {
        return lootData;
    }

    /** getCommands: the commands of the last data load. */
    public Commands m_129892_() {
        return commands;
    }

    public void setCommands(Commands commands) {
        this.commands = commands;
    }

    /** createCommandSourceStack: the server console. */
    public CommandSourceStack m_129893_() {
        return CommandSourceStack.console(this);
    }

    public int m_129921_() {
        return tickCount;
    }

    public int getTickCount() {
        return m_129921_();
    }

    public void countTick() {
        tickCount++;
        overworld.tickTime();
    }

    /** The host runs the server on the caller's thread, so the task runs at once. */
    public void execute(Runnable task) {
        task.run();
    }

    public void setChatListener(BiConsumer<ServerPlayer, Component> chatListener) {
        this.chatListener = chatListener;
    }

    public void onChat(ServerPlayer player, Component message) {
        chatListener.accept(player, message);
    }
}
