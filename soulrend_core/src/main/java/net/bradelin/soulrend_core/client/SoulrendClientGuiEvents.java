/*
 * Hooks two client screen events. One swaps the default Origins choose-origin screen for a custom
 * selection screen built from a session. The other adds five tab buttons to the player inventory
 * screen. Each tab gets x and y suppliers tied to the inventory screen's left and top edges, a
 * label, an icon supplier and a press action. The actions open the levelling screen directly, and
 * the skill tree, quest book and Epic Fight skill editor through compat helpers. Icons come from
 * the item registry by id, with a vanilla item used when the id has no registered item.
 */
package net.bradelin.soulrend_core.client;

import net.bradelin.soulrend_core.SoulrendCoreConfig;
import net.bradelin.soulrend_core.client.gui.InventoryTabButton;
import net.bradelin.soulrend_core.client.gui.LevellingScreen;
import net.bradelin.soulrend_core.client.gui.SoulrendOriginSelectionScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "soulrend_core", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class SoulrendClientGuiEvents {
    private static final Component INVENTORY_TAB = Component.m_237115_("gui.soulrend_core.tab.inventory");
    private static final Component LEVELLING_TAB = Component.m_237115_("gui.soulrend_core.tab.levelling");
    private static final Component SKILL_TREE_TAB = Component.m_237115_("gui.soulrend_core.tab.skill_tree");
    private static final Component QUESTS_TAB = Component.m_237115_("gui.soulrend_core.tab.quests");
    private static final Component EPIC_FIGHT_TAB = Component.m_237115_("gui.soulrend_core.tab.epic_fight");
    private static final ResourceLocation SKILL_TREE_ICON_ID = ResourceLocation.fromNamespaceAndPath("skilltree", "wisdom_scroll");
    private static final ResourceLocation QUEST_BOOK_ID = ResourceLocation.fromNamespaceAndPath("ftbquests", "book");
    private static final ResourceLocation EPIC_FIGHT_SKILLBOOK_ID = ResourceLocation.fromNamespaceAndPath("epicfight", "skillbook");

    private SoulrendClientGuiEvents() {
    }

    @SubscribeEvent
    public static void replaceDefaultOriginSelectionScreen(ScreenEvent.Opening event) {
        Screen screen = event.getNewScreen();
        Minecraft minecraft = Minecraft.m_91087_();
        // Leaves the event untouched when the config option is off, when the incoming screen isn't
        // the default Origins one, or when there is no local player yet, because building the
        // session needs that player.
        if (!SoulrendCoreConfig.ENABLE_ORIGIN_SELECTION_SCREEN.get()
                || !OriginsCompat.isDefaultChooseOriginScreen(screen)
                || minecraft.f_91074_ == null) {
            return;
        }

        OriginsCompat.OriginSelectionSession session = OriginsCompat.selectionSession(screen, minecraft.f_91074_);
        // A null session keeps the original Origins screen instead of opening a replacement with
        // nothing to show.
        if (session != null) {
            event.setNewScreen(new SoulrendOriginSelectionScreen(session));
        }
    }

    @SubscribeEvent
    public static void addInventoryTabs(ScreenEvent.Init.Post event) {
        // Any screen that isn't an InventoryScreen is skipped, so other container screens get no
        // tabs.
        if (!(event.getScreen() instanceof InventoryScreen inventoryScreen)) {
            return;
        }

        // Positions are passed as suppliers that read getGuiLeft and getGuiTop when called, not as
        // numbers fixed here, so the tabs follow the screen's edges. This first tab is the only
        // one given true, and its press action is empty.
        event.addListener(InventoryTabButton.create(
                () -> InventoryTabButton.firstInventoryTabX(inventoryScreen.getGuiLeft()),
                () -> InventoryTabButton.tabY(inventoryScreen.getGuiTop()),
                INVENTORY_TAB,
                () -> Items.f_42680_.m_7968_(),
                true,
                button -> {
                }
        ));

        // Only this tab passes the extra argument 1, so it uses a different create overload from
        // the other four.
        event.addListener(InventoryTabButton.create(
                () -> InventoryTabButton.secondInventoryTabX(inventoryScreen.getGuiLeft()),
                () -> InventoryTabButton.tabY(inventoryScreen.getGuiTop()),
                LEVELLING_TAB,
                () -> Items.f_42612_.m_7968_(),
                false,
                1,
                button -> Minecraft.m_91087_().m_91152_(new LevellingScreen())
        ));

        event.addListener(InventoryTabButton.create(
                () -> InventoryTabButton.thirdInventoryTabX(inventoryScreen.getGuiLeft()),
                () -> InventoryTabButton.tabY(inventoryScreen.getGuiTop()),
                SKILL_TREE_TAB,
                SoulrendClientGuiEvents::skillTreeIcon,
                false,
                button -> PassiveSkillTreeCompat.openSkillTree()
        ));

        event.addListener(InventoryTabButton.create(
                () -> InventoryTabButton.fourthInventoryTabX(inventoryScreen.getGuiLeft()),
                () -> InventoryTabButton.tabY(inventoryScreen.getGuiTop()),
                QUESTS_TAB,
                SoulrendClientGuiEvents::questBookIcon,
                false,
                button -> FTBQuestsCompat.openQuestBook()
        ));

        event.addListener(InventoryTabButton.create(
                () -> InventoryTabButton.fifthInventoryTabX(inventoryScreen.getGuiLeft()),
                () -> InventoryTabButton.tabY(inventoryScreen.getGuiTop()),
                EPIC_FIGHT_TAB,
                SoulrendClientGuiEvents::epicFightSkillbookIcon,
                false,
                button -> EpicFightCompat.openSkillEditor()
        ));
    }

    private static ItemStack questBookIcon() {
        return itemIcon(QUEST_BOOK_ID, Items.f_42517_);
    }

    private static ItemStack skillTreeIcon() {
        return itemIcon(SKILL_TREE_ICON_ID, Items.f_42690_);
    }

    private static ItemStack epicFightSkillbookIcon() {
        return itemIcon(EPIC_FIGHT_SKILLBOOK_ID, Items.f_42383_);
    }

    // Uses the fallback item when the mod providing the icon is not installed.
    private static ItemStack itemIcon(ResourceLocation id, Item fallback) {
        // The lookup runs each time an icon supplier is called, not once at class load. Both a
        // null result and Items.f_41852_ count as missing and take the fallback.
        Item item = ForgeRegistries.ITEMS.getValue(id);
        return item == null || item == Items.f_41852_ ? fallback.m_7968_() : item.m_7968_();
    }
}
