// Stand-in for Minecraft's Level: side, dimension, game time, its players, and particles (none on the server side).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;

/**
 * Unlike Minecraft's, game time is a plain protected field rather than read from level data.
 */
public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = new ResourceKey<>(new ResourceLocation("dimension"), new ResourceLocation("overworld"));

    public final boolean isClientSide;
    public final boolean f_46443_;
    protected long gameTime;

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
        this.f_46443_ = clientSide;
    }

    public boolean m_5776_() {
        return isClientSide;
    }

    /** dimension: the host's one dimension, the overworld. */
    public ResourceKey<Level> m_46472_() {
        return f_46428_;
    }

    public long m_46467_() {
        return gameTime;
    }

    public long getGameTime() {
        return m_46467_();
    }

    /** addParticle */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    public abstract List<? extends Player> m_6907_();

    public abstract RecipeManager m_7465_();
}
