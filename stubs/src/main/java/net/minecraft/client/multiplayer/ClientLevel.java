// Stand-in for Minecraft's ClientLevel: the level as the client sees it, with the players it knows and its particles.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<AbstractClientPlayer> players = new ArrayList<>();
    private final RecipeManager recipes = new RecipeManager();

    public ClientLevel() {
        super(true);
    }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }

    @Override
    public RecipeManager m_7465_() {
        return recipes;
    }

    /** addParticle: made by the client's particle engine (through the level renderer in Minecraft). */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Minecraft.m_91087_().f_91061_.m_107370_(options, x, y, z, xd, yd, zd);
    }
}
