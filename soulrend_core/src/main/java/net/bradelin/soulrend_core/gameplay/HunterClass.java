/*
 * Keeps a player's soulrend_hunter tag in step with the classes:hunter origin and gives Hunters a
 * one-time Supplementaries starter quiver. A server-side tick check runs every 20 ticks, or on
 * every tick while the starter request tag is present. It sets or clears the tags and hands out a
 * quiver holding 32 arrows until the stored quiver version reaches 2. onLooting reads only the
 * tag, so it doesn't call the origin API on each kill. A failure flag stops further quiver
 * attempts until the player's next login clears it.
 */
package net.bradelin.soulrend_core.gameplay;

import java.lang.reflect.Method;

import net.bradelin.soulrend_core.SoulrendCore;
import net.bradelin.soulrend_core.compat.origins.OriginsAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "soulrend_core", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HunterClass {
    static final String HUNTER_TAG = "soulrend_hunter";
    static final String STARTER_REQUEST_TAG = "soulrend_hunter_starter_request";

    private static final String CLASS_LAYER = "origins:rpg_class";
    private static final String CLASS_ID = "classes:hunter";
    private static final String QUIVER_FAILED = "SoulrendHunterQuiverFailed";
    private static final String QUIVER_GIVEN = "SoulrendHunterQuiverGiven";
    private static final String QUIVER_VERSION = "SoulrendHunterQuiverVersion";
    /**
     * A player whose stored version is below this value is sent through the quiver grant again, so
     * raising it gives everyone a new quiver.
     */
    private static final int CURRENT_QUIVER_VERSION = 2;
    private static final int CHECK_TICKS = 20;
    /**
     * Applied with Math.max, so looting 0 becomes 2 and looting 3 stays 3.
     */
    private static final int MIN_LOOTING = 2;

    private static final ResourceLocation QUIVER =
            ResourceLocation.fromNamespaceAndPath("supplementaries", "quiver");

    /**
     * Resolved together on the first quiver creation and reused afterwards. tryAdding is set last,
     * so it is the one checked to see whether the lookup has run.
     */
    private static Method quiverData;
    private static Method tryAdding;

    private HunterClass() {
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Clears the flag left by a failed grant, so each login gets a fresh attempt.
        event.getEntity().getPersistentData().m_128473_(QUIVER_FAILED);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per tick at the END phase, for server-side players only.
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            update(player);
        }
    }

    @SubscribeEvent
    public static void onLooting(LootingLevelEvent event) {
        DamageSource source = event.getDamageSource();
        if (source == null || !(source.m_7639_() instanceof Player player) ||
                !player.m_19880_().contains(HUNTER_TAG)) {
            return;
        }
        event.setLootingLevel(Math.max(MIN_LOOTING, event.getLootingLevel()));
    }

    static void update(ServerPlayer player) {
        boolean requested = player.m_19880_().contains(STARTER_REQUEST_TAG);
        // A pending request skips the 20-tick throttle.
        if (!requested && player.f_19797_ % CHECK_TICKS != 0) {
            return;
        }
        // Non-Hunters lose both tags, so the looting bonus stops and a stale request cannot later
        // force a grant.
        if (!OriginsAccess.hasOrigin(player, CLASS_LAYER, CLASS_ID)) {
            player.m_20137_(HUNTER_TAG);
            player.m_20137_(STARTER_REQUEST_TAG);
            return;
        }
        player.m_20049_(HUNTER_TAG);
        CompoundTag data = player.getPersistentData();
        CompoundTag persisted = data.m_128469_(Player.PERSISTED_NBT_TAG);
        // Skips the grant when player.m_6084_() is false, or when the failure flag is set. It also
        // skips when there is no request and the stored version is already current, so a request
        // tag forces a new quiver even for a player who already has the current version.
        if (!player.m_6084_() || (!requested && persisted.m_128451_(QUIVER_VERSION) >= CURRENT_QUIVER_VERSION) ||
                data.m_128471_(QUIVER_FAILED)) {
            return;
        }
        try {
            // If the quiver could not be added, nothing is recorded, so the grant is tried again
            // on the next check.
            if (!player.m_150109_().m_36054_(starterQuiver())) {
                return;
            }
            persisted.m_128379_(QUIVER_GIVEN, true);
            persisted.m_128405_(QUIVER_VERSION, CURRENT_QUIVER_VERSION);
            // Puts the updated compound back under Player.PERSISTED_NBT_TAG, then clears the
            // request once the grant succeeded.
            data.m_128365_(Player.PERSISTED_NBT_TAG, persisted);
            player.m_20137_(STARTER_REQUEST_TAG);
        } catch (ReflectiveOperationException | RuntimeException exception) {
            // Setting the flag stops retries on every tick until the next login.
            data.m_128379_(QUIVER_FAILED, true);
            SoulrendCore.LOGGER.error("Could not give {} the Hunter starter quiver",
                    player.m_36316_().getName(), exception);
        }
    }

    private static ItemStack starterQuiver() throws ReflectiveOperationException {
        Item item = ForgeRegistries.ITEMS.getValue(QUIVER);
        // A null result and Items.f_41852_ both count as the quiver not being installed.
        if (item == null || item == Items.f_41852_) {
            throw new IllegalStateException("Supplementaries' quiver is not installed");
        }
        if (tryAdding == null) {
            var loader = HunterClass.class.getClassLoader();
            quiverData = Class.forName("net.mehvahdjukaar.supplementaries.common.items.QuiverItem", false, loader)
                    .getMethod("getQuiverData", ItemStack.class);
            tryAdding = Class.forName("net.mehvahdjukaar.supplementaries.common.items.SelectableContainerItem$AbstractData",
                    false, loader).getMethod("tryAdding", ItemStack.class, boolean.class);
        }
        ItemStack quiver = new ItemStack(item);
        // getQuiverData is invoked with a null receiver, so it is called as a static method.
        Object contents = quiverData.invoke(null, quiver);
        if (contents == null) {
            throw new IllegalStateException("Supplementaries' quiver capability is unavailable");
        }
        ItemStack remainder = (ItemStack) tryAdding.invoke(
                contents, new ItemStack(Items.f_42412_, 32), false);
        // Any leftover arrows make the grant fail rather than hand out a partly filled quiver.
        if (!remainder.m_41619_()) {
            throw new IllegalStateException("Starter arrows could not fit in the quiver");
        }
        return quiver;
    }
}
