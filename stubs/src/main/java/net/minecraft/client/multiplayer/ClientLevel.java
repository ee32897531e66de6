// Stand-in for Minecraft's ClientLevel: the level as the client sees it, with the players it knows and its particles (Particle Effects' for status effects when loaded).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.lopymine.pe.particle.TexturedParticle;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.ModList;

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

    /** getEntity: the player of that id, if the client knows it. */
    public Entity m_6815_(int id) {
        return players.stream().filter(player -> player.m_19879_() == id).findFirst().orElse(null);
    }

    @Override
    public RecipeManager m_7465_() {
        return recipes;
    }

    /** addParticle: made by the client's particle engine (through the level renderer in Minecraft). With Particle Effects loaded,
        a status effect's swirl is made that mod's way, as its own textured particle. */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        if (ModList.get().isLoaded("particle_effects") && (options == ParticleTypes.f_123811_ || options == ParticleTypes.f_123770_)) {
            options = TexturedParticle.TYPE;
        }
        Minecraft.m_91087_().f_91061_.m_107370_(options, x, y, z, xd, yd, zd);
    }
}
