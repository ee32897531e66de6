// Stand-in for Minecraft's Items: AIR, the item of the empty stack, and the vanilla items the mod names (registered by the host).
package net.minecraft.world.item;

public final class Items {
    public static final Item f_41852_ = new Item();
    /** The vanilla items the mod names (icons and gear); the host registers none of them. */
    public static final Item f_41996_ = new Item(), f_42095_ = new Item(), f_42100_ = new Item(), f_42110_ = new Item(), f_42116_ = new Item(),
            f_42127_ = new Item(), f_42383_ = new Item(), f_42385_ = new Item(), f_42386_ = new Item(), f_42388_ = new Item(),
            f_42390_ = new Item(), f_42411_ = new Item(), f_42412_ = new Item(), f_42420_ = new Item(), f_42449_ = new Item(),
            f_42450_ = new Item(), f_42453_ = new Item(), f_42469_ = new Item(), f_42481_ = new Item(), f_42517_ = new Item(),
            f_42523_ = new Item(), f_42526_ = new Item(), f_42543_ = new Item(), f_42545_ = new Item(), f_42583_ = new Item(),
            f_42584_ = new Item(), f_42589_ = new Item(), f_42612_ = new Item(), f_42616_ = new Item(), f_42648_ = new Item(),
            f_42656_ = new Item(), f_42678_ = new Item(), f_42679_ = new Item(), f_42680_ = new Item(), f_42683_ = new Item(),
            f_42684_ = new Item(), f_42685_ = new Item(), f_42686_ = new Item(), f_42690_ = new Item(), f_42715_ = new Item(),
            f_42717_ = new Item(), f_42729_ = new Item(), f_42740_ = new Item(), f_42747_ = new Item(), f_42781_ = new Item();

    private Items() {
    }
}
