// Stand-in for Minecraft's Attributes: the vanilla attributes, registered under their ids.
package net.minecraft.world.entity.ai.attributes;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * Minecraft marks some of these attributes syncable, and only changes to those are queued for
 * clients; these are registered without such a flag.
 */
public final class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", 20.0, 1.0, 1024.0);
    public static final Attribute f_22277_ = register("generic.follow_range", 32.0, 0.0, 2048.0);
    public static final Attribute f_22278_ = register("generic.knockback_resistance", 0.0, 0.0, 1.0);
    public static final Attribute f_22279_ = register("generic.movement_speed", 0.7, 0.0, 1024.0);
    public static final Attribute f_22281_ = register("generic.attack_damage", 2.0, 0.0, 2048.0);
    public static final Attribute f_22283_ = register("generic.attack_speed", 4.0, 0.0, 1024.0);
    public static final Attribute f_22284_ = register("generic.armor", 0.0, 0.0, 30.0);
    public static final Attribute f_22285_ = register("generic.armor_toughness", 0.0, 0.0, 20.0);
    public static final Attribute f_22286_ = register("generic.luck", 0.0, -1024.0, 1024.0);

    private Attributes() {
    }

    private static Attribute register(String name, double defaultValue, double min, double max) {
        return ((ForgeRegistry<Attribute>) ForgeRegistries.ATTRIBUTES).register("minecraft:" + name,
                new Attribute("attribute.name." + name, defaultValue, min, max));
    }
}
