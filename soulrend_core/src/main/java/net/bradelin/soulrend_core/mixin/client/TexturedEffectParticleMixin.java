/*
 * Gives the TexturedParticle class the TexturedStatusParticle interface and adds no members of its
 * own, so other code can recognise those particles by that type.
 */
package net.bradelin.soulrend_core.mixin.client;

import net.bradelin.soulrend_core.client.particles.TexturedStatusParticle;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;

@Mixin(targets = "net.lopymine.pe.particle.TexturedParticle", remap = false)
@Pseudo
public abstract class TexturedEffectParticleMixin implements TexturedStatusParticle
{
}
