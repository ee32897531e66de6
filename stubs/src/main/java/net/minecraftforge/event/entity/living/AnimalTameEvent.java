// Stand-in for Forge's AnimalTameEvent: a player tames an animal.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class AnimalTameEvent extends LivingEvent {
    private final Player tamer;

    /**
     * Forge also offers getAnimal; here only getEntity gives the animal.
     */
    public AnimalTameEvent(LivingEntity animal, Player tamer) {
        super(animal);
        this.tamer = tamer;
    }

    public Player getTamer() {
        return tamer;
    }
}
