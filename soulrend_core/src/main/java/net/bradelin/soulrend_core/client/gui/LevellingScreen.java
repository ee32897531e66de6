/*
 * Draws and drives a client-side character screen. A left column shows the level gem, point totals
 * and six primary stats with minus and plus buttons. A right detail area switches between
 * attribute tables, a scrolling title picker, faction citizenship, and origin layers with a
 * scrolling power list. m_7856_ places the frame from the window size and adds the tab, menu, stat
 * and title buttons. Each frame m_88315_ clears hoverAreas, redraws the panels while registering
 * hover regions, then shows the first matching tooltip. Stat and title changes go into
 * SoulrendPlayerData locally, then out through SoulrendNetwork.sendApplyLevelling; m_86600_ keeps
 * the title selection in step with the saved one.
 */
package net.bradelin.soulrend_core.client.gui;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.bradelin.soulrend_core.SoulrendCore;
import net.bradelin.soulrend_core.client.EpicFightCompat;
import net.bradelin.soulrend_core.client.FTBQuestsCompat;
import net.bradelin.soulrend_core.client.OriginsCompat;
import net.bradelin.soulrend_core.client.PassiveSkillTreeCompat;
import net.bradelin.soulrend_core.data.SoulrendPlayerData;
import net.bradelin.soulrend_core.data.SoulrendStats;
import net.bradelin.soulrend_core.data.SoulrendTitles;
import net.bradelin.soulrend_core.network.SoulrendNetwork;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.scores.Team;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Final screen class whose nested records and button subclasses are private, so all of its layout
 * and state stays inside this file.
 */
public final class LevellingScreen extends Screen {
	private static final Component TITLE = Component.m_237115_("screen.soulrend_core.levelling");
	private static final Component INVENTORY_TAB = Component.m_237115_("gui.soulrend_core.tab.inventory");
	private static final Component LEVELLING_TAB = Component.m_237115_("gui.soulrend_core.tab.levelling");
	private static final Component SKILL_TREE_TAB = Component.m_237115_("gui.soulrend_core.tab.skill_tree");
	private static final Component QUESTS_TAB = Component.m_237115_("gui.soulrend_core.tab.quests");
	private static final Component EPIC_FIGHT_TAB = Component.m_237115_("gui.soulrend_core.tab.epic_fight");
	/**
	 * Item ids resolved through itemIcon at draw time; if an id is not registered, the caller's
	 * vanilla fallback item is drawn instead.
	 */
	private static final ResourceLocation SKILL_TREE_ICON_ID = ResourceLocation.fromNamespaceAndPath("skilltree", "wisdom_scroll");
	private static final ResourceLocation QUEST_BOOK_ID = ResourceLocation.fromNamespaceAndPath("ftbquests", "book");
	private static final ResourceLocation EPIC_FIGHT_SKILLBOOK_ID = ResourceLocation.fromNamespaceAndPath("epicfight", "skillbook");
	private static final ResourceLocation FACTIONS_MENU_ICON_ID = ResourceLocation.fromNamespaceAndPath("valarian_conquest", "valarian_citizenship");
	private static final ResourceLocation ORIGINS_MENU_ICON_ID = ResourceLocation.fromNamespaceAndPath("origins", "orb_of_origin");
	/**
	 * Frame size in GUI pixels. leftPos and topPos mark its top-left corner, and every other
	 * coordinate below is an offset from them.
	 */
	private static final int IMAGE_WIDTH = 530;
	private static final int IMAGE_HEIGHT = 260;
	private static final int BODY_Y = 38;
	private static final int LEFT_X = 10;
	private static final int LEFT_WIDTH = 154;
	/**
	 * Detail geometry: detailRailX is detailX + 348 - 24 - 7 = detailX + 317, and content starts
	 * at detailX + 10. So each right-hand panel gets 317 - 10 - 7 = 300 pixels of width, left of
	 * the menu rail.
	 */
	private static final int DETAIL_X = 172;
	private static final int DETAIL_WIDTH = 348;
	private static final int DETAIL_HEIGHT = 212;
	private static final int DETAIL_RAIL_WIDTH = 24;
	private static final int DETAIL_RAIL_GAP = 7;
	/**
	 * Shared height of the title list, the factions panel and the origins panel. The origin power
	 * list and its mouse hit box both derive their height from it.
	 */
	private static final int TITLE_LIST_HEIGHT = 168;
	private static final int TITLE_ROW_HEIGHT = 17;
	/**
	 * Row pitch of the title buttons, also reused as the spacing of the menu buttons on the rail.
	 * Seven title rows start 9 pixels into the list and end at 9 + 6 * 22 + 17 = 158, inside the
	 * 168-high list.
	 */
	private static final int TITLE_ROW_STEP = 22;
	/**
	 * Only this many title row buttons exist at a time, covering indices titleScroll through
	 * titleScroll + 6; the digit keys pick within the same window.
	 */
	private static final int TITLE_VISIBLE_ROWS = 7;
	/**
	 * Origin summary cards are this tall. The specialization strip or the power list starts 8
	 * pixels below them, and each power row takes 18 pixels of list height.
	 */
	private static final int ORIGIN_CARD_HEIGHT = 54;
	private static final int ORIGIN_POWER_ROW_HEIGHT = 18;
	/**
	 * Offsets of the level gem inside the character panel; the level number is centred on the
	 * 34-pixel gem.
	 */
	private static final int LEVEL_GEM_X = 13;
	private static final int LEVEL_GEM_Y = 26;
	private static final int LEVEL_GEM_SIZE = 34;
	/**
	 * Label nudge and icon size for SmallGuiButton. An 11-pixel icon means a 16-pixel item is
	 * scaled by 11 / 16 = 0.6875.
	 */
	private static final int SMALL_BUTTON_LABEL_Y_OFFSET = 1;
	private static final int SMALL_BUTTON_ICON_SIZE = 11;
	/**
	 * Opaque ARGB colours shared by the screen and its nested button classes.
	 */
	private static final int GOLD = 0xFFD0A15C;
	private static final int BRONZE = 0xFFC1844D;
	private static final int GREEN = 0xFF8FA978;
	private static final int TEXT_DARK = 0xFFE7D7BD;
	private static final int TEXT_LIGHT = 0xFFEADCC4;
	private static final int TEXT_MUTED = 0xFFBFAE96;

	/**
	 * Primary stats in display order. Stat buttons, digit keys and the allocation array in
	 * adjustStatPoint all use the list position as the stat index, and renderContent reads
	 * statLevels[i] by position. The order here must therefore match the SoulrendStats index each
	 * row carries.
	 */
	private static final List<ValueRow> PRIMARY_STATS = List.of(
			statRow("stat.soulrend_core.constitution", SoulrendStats.CONSTITUTION),
			statRow("stat.soulrend_core.strength", SoulrendStats.STRENGTH),
			statRow("stat.soulrend_core.agility", SoulrendStats.AGILITY),
			statRow("stat.soulrend_core.intelligence", SoulrendStats.INTELLIGENCE),
			statRow("stat.soulrend_core.luckiness", SoulrendStats.LUCKINESS),
			statRow("stat.soulrend_core.focus", SoulrendStats.FOCUS)
	);
	/**
	 * Three columns of attribute sections. Sections with the same index in each column are drawn
	 * side by side in one band. Each row lists candidate attribute ids, and snapshot shows the
	 * first one that is registered and present on the player. PERCENT rows show value * 100;
	 * RELATIVE_PERCENT rows show (value - 1) * 100.
	 */
	private static final List<List<AttributeSection>> ATTRIBUTE_COLUMNS = List.of(
			List.of(
					new AttributeSection(Component.m_237115_("gui.soulrend_core.attr_section.core"), List.of(
							statValueRow("attribute.soulrend_core.playerex.constitution", SoulrendStats.CONSTITUTION),
							statValueRow("attribute.soulrend_core.playerex.strength", SoulrendStats.STRENGTH),
							statValueRow("attribute.soulrend_core.playerex.agility", SoulrendStats.AGILITY),
							statValueRow("attribute.soulrend_core.playerex.intelligence", SoulrendStats.INTELLIGENCE),
							statValueRow("attribute.soulrend_core.playerex.luckiness", SoulrendStats.LUCKINESS),
							statValueRow("attribute.soulrend_core.playerex.focus", SoulrendStats.FOCUS)
					)),
					new AttributeSection(Component.m_237115_("gui.soulrend_core.attr_section.defense"), List.of(
							row("attribute.soulrend_core.armor", "minecraft:generic.armor"),
							relativePercentRow("attribute.soulrend_core.magic_protection", "irons_spellbooks:spell_resist"),
							row("attribute.soulrend_core.armor_toughness", "minecraft:generic.armor_toughness"),
							row("attribute.soulrend_core.knockback_resistance", "minecraft:generic.knockback_resistance"),
							percentRow("attribute.soulrend_core.evasion", "attributeslib:dodge_chance")
					))
			),
			List.of(
					new AttributeSection(Component.m_237115_("gui.soulrend_core.attr_section.combat"), List.of(
							row("attribute.soulrend_core.attack_damage", "minecraft:generic.attack_damage"),
							row("attribute.soulrend_core.attack_speed", "minecraft:generic.attack_speed"),
							percentRow("attribute.soulrend_core.melee_crit_chance", "attributeslib:crit_chance"),
							percentRow("attribute.soulrend_core.melee_crit_damage", "attributeslib:crit_damage"),
							percentRow("attribute.soulrend_core.armor_shred", "attributeslib:armor_shred"),
							percentRow("attribute.soulrend_core.arrow_damage", "attributeslib:arrow_damage"),
							percentRow("attribute.soulrend_core.draw_speed", "attributeslib:draw_speed")
					)),
					new AttributeSection(Component.m_237115_("gui.soulrend_core.attr_section.vigor"), List.of(
							row("attribute.soulrend_core.health", "minecraft:generic.max_health"),
							percentRow("attribute.soulrend_core.heal_amplification", "attributeslib:healing_received"),
							percentRow("attribute.soulrend_core.lifesteal", "attributeslib:life_steal"),
							row("attribute.soulrend_core.movement_speed", "minecraft:generic.movement_speed"),
							percentRow("attribute.soulrend_core.experience_gained", "attributeslib:experience_gained")
					))
			),
			List.of(
					new AttributeSection(Component.m_237115_("gui.soulrend_core.attr_section.spell"), List.of(
							row("attribute.soulrend_core.max_mana", "irons_spellbooks:max_mana"),
							row("attribute.soulrend_core.mana_regen", "irons_spellbooks:mana_regen"),
							row("attribute.soulrend_core.spell_power", "irons_spellbooks:spell_power"),
							relativePercentRow("attribute.soulrend_core.cooldown_reduction", "irons_spellbooks:cooldown_reduction"),
							relativePercentRow("attribute.soulrend_core.cast_time_reduction", "irons_spellbooks:cast_time_reduction"),
							relativePercentRow("attribute.soulrend_core.spell_resist", "irons_spellbooks:spell_resist"),
							percentRow("attribute.soulrend_core.summon_damage", "irons_spellbooks:summon_damage")
					)),
					new AttributeSection(Component.m_237115_("gui.soulrend_core.attr_section.additional"), List.of(
							row("attribute.soulrend_core.luck", "minecraft:generic.luck"),
							row("attribute.soulrend_core.fishing_luck", "additional_attributes:fishing_luck"),
							row("attribute.soulrend_core.looting", "additional_attributes:looting")
					))
			)
	);
	/**
	 * Number of section bands, the length of the longest column (2 here); with no columns it is 0
	 * and nothing is drawn.
	 */
	private static final int ATTRIBUTE_SECTION_ROWS = ATTRIBUTE_COLUMNS.stream().mapToInt(List::size).max().orElse(0);
	/**
	 * Sidebar menu entries, in the order their buttons are stacked on the rail. Each one supplies
	 * an icon, so SmallGuiButton draws the icon rather than the one-letter message. The letters
	 * match the A, T, F and O shortcuts in m_7933_.
	 */
	private static final List<MenuButtonEntry> MENU_BUTTONS = List.of(
			new MenuButtonEntry(
					Component.m_237113_("A"),
					Component.m_237115_("gui.soulrend_core.menu.attributes"),
					LevellingScreen::attributesMenuIcon,
					SidebarPanel.ATTRIBUTES
			),
			new MenuButtonEntry(
					Component.m_237113_("T"),
					Component.m_237115_("gui.soulrend_core.menu.titles"),
					LevellingScreen::titlesMenuIcon,
					SidebarPanel.TITLES
			),
			new MenuButtonEntry(
					Component.m_237113_("F"),
					Component.m_237115_("gui.soulrend_core.menu.factions"),
					LevellingScreen::factionsMenuIcon,
					SidebarPanel.FACTIONS
			),
			new MenuButtonEntry(
					Component.m_237113_("O"),
					Component.m_237115_("gui.soulrend_core.menu.origins"),
					LevellingScreen::originsMenuIcon,
					SidebarPanel.ORIGINS
			)
	);
	/**
	 * Known factions, in the order they fill the two columns of the factions panel. The second
	 * argument must equal the player's team name exactly for a faction to count as current. An
	 * optional third argument replaces the texture file stem: hospitaller uses
	 * textures/item/hospitallers_citizenship.png but keeps the hospitaller item key.
	 */
	private static final List<ValarianFactionEntry> VALARIAN_FACTIONS = List.of(
			faction("barathian", "Barathians"),
			faction("bohemian", "Bohemians"),
			faction("burgundian", "Burgundians"),
			faction("caladrian", "Caladrians"),
			faction("galician", "Galicians"),
			faction("hospitaller", "Hospitallers", "hospitallers"),
			faction("lancastian", "Lancastians"),
			faction("numerian", "Numerians"),
			faction("orleanian", "Orleanians"),
			faction("templar", "Templars"),
			faction("valarian", "Valarians"),
			faction("visigothian", "Visgothians", "visgothian")
	);
	/**
	 * Titles in SoulrendTitles.IDS order. titleIndexById indexes this list with
	 * SoulrendTitles.indexOf, so the two orders must stay the same.
	 */
	private static final List<TitleEntry> TITLES = SoulrendTitles.IDS.stream()
			.map(LevellingScreen::title)
			.toList();

	/**
	 * Top-left corner of the frame, set in m_7856_ and read by every render, layout and hit-test
	 * method.
	 */
	private int leftPos;
	private int topPos;
	/**
	 * Panel shown in the detail area; the public constructor starts on ATTRIBUTES and originPanel
	 * starts on ORIGINS.
	 */
	private SidebarPanel activePanel = SidebarPanel.ATTRIBUTES;
	/**
	 * Hover regions for the current frame, rebuilt during each render pass and searched in
	 * insertion order by renderHoverTooltip.
	 */
	private final List<HoverArea> hoverAreas = new ArrayList<>();
	/**
	 * Index into TITLES of the highlighted title. selectedTitle resets it to 0 whenever it falls
	 * outside the list.
	 */
	private int selectedTitleIndex;
	/**
	 * First visible title row, kept within 0..maxTitleScroll.
	 */
	private int titleScroll;
	/**
	 * First visible origin power row, clamped again on each draw because the power count can
	 * change between frames.
	 */
	private int originPowerScroll;
	/**
	 * selectedTitleInitialized forces the first syncSelectedTitle call to apply the saved title.
	 * After that, lastSyncedTitleId lets later calls skip work until the saved id changes.
	 */
	private boolean selectedTitleInitialized;
	private String lastSyncedTitleId;
	/**
	 * Origin layers cached for one value of the player's f_19797_, so the render pass and the
	 * mouse handlers share a lookup; -1 marks an empty cache.
	 */
	private int cachedOriginsTick = -1;
	private List<OriginsCompat.OriginLayerDisplay> cachedOrigins = List.of();

	/**
	 * Opens on the attributes panel.
	 */
	public LevellingScreen() {
		this(SidebarPanel.ATTRIBUTES);
	}

	private LevellingScreen(SidebarPanel activePanel) {
		super(TITLE);
		this.activePanel = activePanel;
	}

	/**
	 * Factory for a screen that opens directly on the origins panel.
	 */
	public static LevellingScreen originPanel() {
		return new LevellingScreen(SidebarPanel.ORIGINS);
	}

	/**
	 * Centres the frame horizontally with at least 4 pixels of margin, e.g. a 854-wide window
	 * gives (854 - 530) / 2 = 162. Vertically it centres when the window is at least 290 tall but
	 * keeps topPos at 30 or more: height 300 centres at 20, which is raised to 30. Shorter windows
	 * only keep a 4-pixel margin; height 280 gives 10.
	 */
	@Override
	protected void m_7856_() {
		leftPos = Math.max(4, (this.f_96543_ - IMAGE_WIDTH) / 2);
		int centeredTop = (this.f_96544_ - IMAGE_HEIGHT) / 2;
		topPos = this.f_96544_ >= IMAGE_HEIGHT + 30 ? Math.max(30, centeredTop) : Math.max(4, centeredTop);
		// Syncs the title before addTitleButtons runs, so the title row buttons are built for a
		// scroll position that already shows the saved title.
		syncSelectedTitle(currentPlayer());

		// Tab strip. Only the levelling tab is passed true, and pressing it returns to the
		// attributes panel. The other tabs open the inventory or hand off to the compat classes.
		this.m_142416_(InventoryTabButton.create(
				() -> InventoryTabButton.firstLevellingTabX(leftPos),
				() -> InventoryTabButton.levellingTabY(topPos),
				INVENTORY_TAB,
				() -> Items.f_42680_.m_7968_(),
				false,
				button -> openInventoryScreen()
		));
		this.m_142416_(InventoryTabButton.create(
				() -> InventoryTabButton.secondLevellingTabX(leftPos),
				() -> InventoryTabButton.levellingTabY(topPos),
				LEVELLING_TAB,
				() -> Items.f_42612_.m_7968_(),
				true,
				1,
				button -> setActivePanel(SidebarPanel.ATTRIBUTES)
		));
		this.m_142416_(InventoryTabButton.create(
				() -> InventoryTabButton.thirdLevellingTabX(leftPos),
				() -> InventoryTabButton.levellingTabY(topPos),
				SKILL_TREE_TAB,
				LevellingScreen::skillTreeIcon,
				false,
				button -> PassiveSkillTreeCompat.openSkillTree()
		));
		this.m_142416_(InventoryTabButton.create(
				() -> InventoryTabButton.fourthLevellingTabX(leftPos),
				() -> InventoryTabButton.levellingTabY(topPos),
				QUESTS_TAB,
				LevellingScreen::questBookIcon,
				false,
				button -> FTBQuestsCompat.openQuestBook()
		));
		this.m_142416_(InventoryTabButton.create(
				() -> InventoryTabButton.fifthLevellingTabX(leftPos),
				() -> InventoryTabButton.levellingTabY(topPos),
				EPIC_FIGHT_TAB,
				LevellingScreen::epicFightSkillbookIcon,
				false,
				button -> EpicFightCompat.openSkillEditor()
		));
		// Menu, stat and title buttons are added after the tabs. addTitleButtons adds rows only
		// while the titles panel is active.
		addMenuButtons();
		addStatButtons();
		addTitleButtons();
	}

	/**
	 * Draw order sets the layering: background, frame, header, left column, detail panel, then the
	 * superclass pass, and the tooltip last so it covers everything else.
	 */
	@Override
	public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
		LocalPlayer player = this.f_96541_ == null ? null : this.f_96541_.f_91074_;
		// Cleared first because the render methods below register this frame's hover regions;
		// stale regions from a previous panel would otherwise still show tooltips.
		hoverAreas.clear();

		this.m_280273_(guiGraphics);
		renderPanel(guiGraphics);
		renderHeader(guiGraphics, player);
		renderContent(guiGraphics, player);
		renderDetailPanel(guiGraphics, player);
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
		renderHoverTooltip(guiGraphics, mouseX, mouseY);
	}

	/**
	 * Re-reads the saved title each time it runs, so a title change made outside this screen moves
	 * the highlighted row.
	 */
	@Override
	public void m_86600_() {
		syncSelectedTitle(currentPlayer());
	}

	@Override
	public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
		// A key that matches the client option mapping f_92092_ runs m_7379_ and is consumed,
		// before any shortcut below can see it.
		if (this.f_96541_ != null && this.f_96541_.f_91066_.f_92092_.isActiveAndMatches(InputConstants.m_84827_(keyCode, scanCode))) {
			this.m_7379_();
			return true;
		}

		// A, T, F and O switch between the sidebar panels.
		if (keyCode == 65) {
			setActivePanel(SidebarPanel.ATTRIBUTES);
			return true;
		}
		if (keyCode == 84) {
			setActivePanel(SidebarPanel.TITLES);
			return true;
		}
		if (keyCode == 70) {
			setActivePanel(SidebarPanel.FACTIONS);
			return true;
		}
		if (keyCode == 79) {
			setActivePanel(SidebarPanel.ORIGINS);
			return true;
		}

		// Digit keys pick a visible title on the titles panel, otherwise spend a stat point.
		int numberedIndex = numberedIndex(keyCode);
		if (numberedIndex >= 0) {
			int visibleTitleIndex = titleScroll + numberedIndex;
			if (activePanel == SidebarPanel.TITLES && numberedIndex < TITLE_VISIBLE_ROWS && visibleTitleIndex < TITLES.size()) {
				selectTitle(visibleTitleIndex);
				return true;
			}
			// Reached off the titles panel, or when the digit points past the end of the list.
			// Only digits 1 to 6 map to stats; 7 to 9 fall through to the superclass.
			if (numberedIndex < PRIMARY_STATS.size()) {
				applyStatPoint(numberedIndex);
				return true;
			}
		}

		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	/**
	 * Mouse wheel scrolls one row per event: a positive delta moves up (-1), anything else down
	 * (+1).
	 */
	@Override
	public boolean m_6050_(double mouseX, double mouseY, double delta) {
		if (activePanel == SidebarPanel.TITLES && isInsideTitleList(mouseX, mouseY)) {
			// Clamped to 0..maxTitleScroll. m_232761_ is called only when the value actually
			// changed, and the event is consumed anywhere inside the list even at either end.
			int nextScroll = clamp(titleScroll + (delta > 0.0 ? -1 : 1), 0, maxTitleScroll());
			if (nextScroll != titleScroll) {
				titleScroll = nextScroll;
				m_232761_();
			}
			return true;
		}
		// The power list consumes the wheel only when it has more powers than fit. Otherwise the
		// event goes to the superclass.
		if (activePanel == SidebarPanel.ORIGINS && isInsideOriginPowerList(mouseX, mouseY)) {
			int maxScroll = maxOriginPowerScroll(currentPlayer());
			if (maxScroll > 0) {
				originPowerScroll = clamp(
						originPowerScroll + (delta > 0.0 ? -1 : 1),
						0,
						maxScroll
				);
				return true;
			}
		}
		return super.m_6050_(mouseX, mouseY, delta);
	}

	@Override
	public boolean m_7043_() {
		return false;
	}


	/**
	 * Frame background with a stud in each corner, inset 5 pixels and then 4 more.
	 */
	private void renderPanel(GuiGraphics guiGraphics) {
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.FRAME, leftPos, topPos, IMAGE_WIDTH, IMAGE_HEIGHT);
		renderCornerStuds(guiGraphics, leftPos + 5, topPos + 5, IMAGE_WIDTH - 10, IMAGE_HEIGHT - 10);
	}

	/**
	 * Header bar, 22 pixels tall, spanning the frame width minus 10 pixels on each side.
	 */
	private void renderHeader(GuiGraphics guiGraphics, LocalPlayer player) {
		int x = leftPos + 10;
		int y = topPos + 8;
		int width = IMAGE_WIDTH - 20;
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.HEADER, x, y, width, 22);
		guiGraphics.m_280614_(this.f_96547_, TITLE, x + 9, y + 7, TEXT_LIGHT, false);

		int chipX = x + width - 76;
		// The active title line starts at x + 173 and is truncated to chipX - x - 183 = 510 - 76 -
		// 183 = 251 pixels. That ends it 10 pixels before the 66-wide points chip.
		drawFittedString(guiGraphics, activeTitleLine(player), x + 173, y + 7, chipX - x - 183, TEXT_MUTED);
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.CHIP, chipX, y + 5, 66, 12);
		drawCenteredString(
				guiGraphics,
				Component.m_237110_("gui.soulrend_core.points", availablePoints(player)),
				chipX + 33,
				y + 7,
				TEXT_LIGHT
		);
	}

	/**
	 * The overview panel is 74 tall; the stats panel starts 82 below it and fills to 10 pixels
	 * above the frame bottom, giving 260 - 38 - 82 - 10 = 130 pixels. statLevels is indexed by
	 * list position and needs an entry for each primary stat.
	 */
	private void renderContent(GuiGraphics guiGraphics, LocalPlayer player) {
		int overviewX = leftPos + LEFT_X;
		int overviewY = topPos + BODY_Y;
		int statsY = overviewY + 82;
		int statsHeight = topPos + IMAGE_HEIGHT - statsY - 10;
		int soulrendLevel = SoulrendPlayerData.getSoulrendLevel(player);

		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, overviewX, overviewY, LEFT_WIDTH, 74);
		renderSectionTitle(guiGraphics, Component.m_237115_("gui.soulrend_core.character"), overviewX + 7, overviewY + 7);
		int gemX = overviewX + LEVEL_GEM_X;
		int gemY = overviewY + LEVEL_GEM_Y;
		SoulrendGuiAssets.blit(guiGraphics, SoulrendGuiAssets.GEM, gemX, gemY);
		// Player model drawn near the right edge of the 154-wide overview panel.
		renderCharacterModel(guiGraphics, overviewX + LEFT_WIDTH - 19, overviewY + 64, player);
		// The level number may scale up to 1.35 but is limited to 27 by 19 pixels, so longer
		// numbers shrink to stay on the gem.
		drawCenteredFittedString(
				guiGraphics,
				Component.m_237113_(Integer.toString(soulrendLevel)),
				gemX + LEVEL_GEM_SIZE / 2 + 1,
				gemY + LEVEL_GEM_SIZE / 2 + 1,
				LEVEL_GEM_SIZE - 7,
				LEVEL_GEM_SIZE - 15,
				GOLD,
				1.35F
		);

		// Summary lines start at x + 58, beside the gem, and are truncated at 76 pixels. The
		// earned-points line shows the level value.
		int summaryX = overviewX + 58;
		int summaryWidth = 76;
		drawFittedString(guiGraphics, Component.m_237110_("gui.soulrend_core.level", soulrendLevel), summaryX, overviewY + 27, summaryWidth, TEXT_LIGHT);
		drawFittedString(guiGraphics, Component.m_237110_("gui.soulrend_core.skill_points_earned", soulrendLevel), summaryX, overviewY + 40, summaryWidth, TEXT_MUTED);
		drawFittedString(guiGraphics, Component.m_237110_("gui.soulrend_core.unassigned_points", availablePoints(player)), summaryX, overviewY + 53, summaryWidth, TEXT_MUTED);

		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, overviewX, statsY, LEFT_WIDTH, statsHeight);
		renderSectionTitle(guiGraphics, Component.m_237115_("gui.soulrend_core.level_up"), overviewX + 7, statsY + 7);
		// Stat rows start 23 pixels into the stats panel and step 13. addStatButtons derives its y
		// from the same 82 + 23 offsets, so changing one means changing the other.
		int rowY = statsY + 23;
		int[] statLevels = SoulrendPlayerData.getStatLevels(player);

		for (int i = 0; i < PRIMARY_STATS.size(); i++) {
			renderStatRow(guiGraphics, overviewX + 8, rowY + i * 13, LEFT_WIDTH - 16, PRIMARY_STATS.get(i), statLevels[i], player);
		}
		// Progress sits 6 pixels below the six rows, at statsY + 23 + 78 + 6 = statsY + 107. Its
		// bar ends at +122, inside the 130-high panel.
		renderSkillPointProgress(guiGraphics, overviewX + 8, rowY + PRIMARY_STATS.size() * 13 + 6, LEFT_WIDTH - 16, player);
	}

	/**
	 * Detail area: a 348 by 212 panel with a 24-wide rail panel on its right for the menu buttons.
	 * The active panel draws into the 300-wide space left of the rail, 29 pixels below the top.
	 */
	private void renderDetailPanel(GuiGraphics guiGraphics, LocalPlayer player) {
		int x = detailX();
		int y = detailY();
		int contentX = x + 10;
		int railX = detailRailX();
		int contentWidth = railX - contentX - DETAIL_RAIL_GAP;
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, x, y, DETAIL_WIDTH, DETAIL_HEIGHT);
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, railX, y + 7, DETAIL_RAIL_WIDTH, DETAIL_HEIGHT - 14);

		renderSectionTitle(guiGraphics, activePanel.title, contentX, y + 8);
		switch (activePanel) {
			case ATTRIBUTES -> renderAttributeColumns(guiGraphics, contentX, y + 29, contentWidth, player);
			case TITLES -> renderTitlesPanel(guiGraphics, contentX, y + 29, contentWidth);
			case FACTIONS -> renderFactionsPanel(guiGraphics, contentX, y + 29, contentWidth, player);
			case ORIGINS -> renderOriginsPanelSafely(guiGraphics, contentX, y + 29, contentWidth, player);
		}
	}

	/**
	 * The name is truncated to width - 68 so it stays clear of the value, which is centred 47
	 * pixels from the row's right end, and of the buttons. A level at or above MAX_STAT_LEVEL
	 * shows the max label in bronze instead of the number.
	 */
	private void renderStatRow(GuiGraphics guiGraphics, int x, int y, int width, ValueRow entry, int statLevel, LocalPlayer player) {
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.STAT_ROW, x, y, width, 12);
		drawFittedString(guiGraphics, entry.name(), x + 5, y + 3, width - 68, TEXT_DARK);
		boolean maxed = statLevel >= SoulrendStats.MAX_STAT_LEVEL;
		Component value = maxed
				? Component.m_237115_("gui.soulrend_core.stat.max")
				: Component.m_237113_(Integer.toString(statLevel));
		drawCenteredString(guiGraphics, value, x + width - 47, y + 3, maxed ? BRONZE : TEXT_DARK);
		hoverAreas.add(new HoverArea(x, y, width, 12, () -> entry.tooltip(player)));
	}

	/**
	 * Bar fill is damageProgress / nextMilestone, capped at 1 and rounded. With width 138 the
	 * inner width is 136, so 50 of 200 fills 34 pixels. A zero milestone makes the double division
	 * infinite (full bar) or NaN; Math.round turns NaN into 0, giving an empty bar. Once
	 * pointProgress reaches MAX_SKILLTREE_POINTS the bar is full and the labels switch to the max
	 * text.
	 */
	private void renderSkillPointProgress(GuiGraphics guiGraphics, int x, int y, int width, LocalPlayer player) {
		int pointProgress = SoulrendPlayerData.getSkilltreePointProgress(player);
		int damageProgress = SoulrendPlayerData.getSkilltreeDamageProgress(player);
		int nextMilestone = SoulrendPlayerData.getSkilltreeNextMilestone(player);
		boolean maxed = pointProgress >= SoulrendPlayerData.MAX_SKILLTREE_POINTS;
		Component label = maxed
				? Component.m_237115_("gui.soulrend_core.skill_points.max")
				: Component.m_237110_("gui.soulrend_core.skill_points.progress", damageProgress, nextMilestone);

		drawFittedString(guiGraphics, Component.m_237115_("gui.soulrend_core.skill_points"), x, y, width / 2, TEXT_MUTED);
		drawFittedString(guiGraphics, label, x + width / 2, y, width / 2, maxed ? GOLD : TEXT_MUTED);

		int barY = y + 10;
		int barHeight = 5;
		int innerWidth = Math.max(0, width - 2);
		int fillWidth = maxed
				? innerWidth
				: clamp((int) Math.round(innerWidth * Math.min(1.0, (double) damageProgress / nextMilestone)), 0, innerWidth);
		// Two rectangles form a 1-pixel border around a dark well, and the bronze fill is drawn
		// inside the border.
		guiGraphics.m_280509_(x, barY, x + width, barY + barHeight, 0xFF2A1E18);
		guiGraphics.m_280509_(x + 1, barY + 1, x + width - 1, barY + barHeight - 1, 0xFF120D0B);
		if (fillWidth > 0) {
			guiGraphics.m_280509_(x + 1, barY + 1, x + 1 + fillWidth, barY + barHeight - 1, BRONZE);
		}

		Component progressTooltip = maxed
				? Component.m_237115_("gui.soulrend_core.skill_points.max")
				: Component.m_237110_("gui.soulrend_core.skill_points.tooltip_progress", damageProgress, nextMilestone);
		// The hover region is 16 tall, covering the label line and the bar, which ends at y + 15.
		hoverAreas.add(new HoverArea(x, y, width, 16, () -> List.of(
				Component.m_237115_("gui.soulrend_core.skill_points").m_130940_(ChatFormatting.GOLD),
				progressTooltip.m_6881_().m_130940_(ChatFormatting.GRAY),
				Component.m_237110_(
						"gui.soulrend_core.skill_points.tooltip_earned",
						pointProgress,
						SoulrendPlayerData.MAX_SKILLTREE_POINTS
				).m_130940_(ChatFormatting.GRAY)
		)));
	}

	/**
	 * Columns share the 300-pixel width with two 8-pixel gaps: (300 - 16) / 3 = 94 each. Each band
	 * is as tall as its tallest section plus 4, so sections in a band start level. Here the first
	 * band is max(64, 73, 73) = 73 and the second is 55.
	 */
	private void renderAttributeColumns(GuiGraphics guiGraphics, int x, int y, int width, LocalPlayer player) {
		int gap = 8;
		int columnWidth = (width - gap * 2) / 3;
		int cursorY = y;
		for (int sectionIndex = 0; sectionIndex < ATTRIBUTE_SECTION_ROWS; sectionIndex++) {
			int rowHeight = 0;
			for (List<AttributeSection> column : ATTRIBUTE_COLUMNS) {
				if (sectionIndex < column.size()) {
					rowHeight = Math.max(rowHeight, attributeSectionHeight(column.get(sectionIndex)));
				}
			}

			for (int columnIndex = 0; columnIndex < ATTRIBUTE_COLUMNS.size(); columnIndex++) {
				List<AttributeSection> column = ATTRIBUTE_COLUMNS.get(columnIndex);
				if (sectionIndex < column.size()) {
					int columnX = x + columnIndex * (columnWidth + gap);
					renderAttributeSection(guiGraphics, columnX, cursorY, columnWidth, column.get(sectionIndex), player);
				}
			}

			cursorY += rowHeight + 4;
		}
	}

	/**
	 * Draws a 10-pixel header then one 9-pixel row per entry, and returns the y just below the
	 * last row.
	 */
	private int renderAttributeSection(GuiGraphics guiGraphics, int x, int y, int width, AttributeSection section, LocalPlayer player) {
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.SECTION_HEADER, x, y, width, 10);
		drawCenteredString(guiGraphics, section.name(), x + width / 2, y + 1, TEXT_LIGHT);

		int cursorY = y + 10;
		for (ValueRow row : section.rows()) {
			renderCompactAttributeRow(guiGraphics, x, cursorY, width, row, player);
			cursorY += 9;
		}
		return cursorY;
	}

	/**
	 * Must agree with renderAttributeSection's header and row heights; renderAttributeColumns uses
	 * it to size each band before drawing.
	 */
	private static int attributeSectionHeight(AttributeSection section) {
		return 10 + section.rows().size() * 9;
	}

	/**
	 * The value is measured first so the name can be truncated to the remaining width minus 9
	 * pixels. The value is right-aligned 3 pixels from the row's end.
	 */
	private void renderCompactAttributeRow(GuiGraphics guiGraphics, int x, int y, int width, ValueRow entry, LocalPlayer player) {
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.ATTRIBUTE_ROW, x, y, width, 9);
		String value = entry.value(player);
		drawFittedString(guiGraphics, entry.name(), x + 3, y + 1, width - this.f_96547_.m_92895_(value) - 9, TEXT_MUTED);
		guiGraphics.m_280056_(this.f_96547_, value, x + width - this.f_96547_.m_92895_(value) - 3, y + 1, TEXT_LIGHT, false);
		hoverAreas.add(new HoverArea(x, y, width, 9, () -> entry.tooltip(player)));
	}

	/**
	 * A 132-wide list on the left and a 300 - 142 = 158-wide preview on the right, both
	 * TITLE_LIST_HEIGHT tall. The row buttons inside the list are separate widgets from
	 * addTitleButtons; only the list's frame and scrollbar are drawn here.
	 */
	private void renderTitlesPanel(GuiGraphics guiGraphics, int x, int y, int width) {
		int listWidth = 132;
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, x, y, listWidth, TITLE_LIST_HEIGHT);
		renderTitleScrollbar(guiGraphics, x, y, listWidth);

		int previewX = x + listWidth + 10;
		int previewWidth = width - listWidth - 10;
		TitleEntry selectedTitle = selectedTitle();
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, previewX, y, previewWidth, TITLE_LIST_HEIGHT);
		renderSectionTitle(guiGraphics, Component.m_237115_("gui.soulrend_core.selected_title"), previewX + 8, y + 8);
		renderTitleIcon(guiGraphics, selectedTitle, previewX + previewWidth / 2, y + 64);
		drawCenteredFittedString(guiGraphics, selectedTitle.name(), previewX + previewWidth / 2, y + 101, previewWidth - 16, 12, GOLD);
		drawCenteredFittedString(guiGraphics, titleStatus(selectedTitle, currentPlayer()), previewX + previewWidth / 2, y + 115, previewWidth - 16, 10, titleStatusColor(selectedTitle, currentPlayer()));
		// The requirement is wrapped to at most three 10-pixel lines, with an ellipsis if it runs
		// longer.
		drawCenteredWrappedString(guiGraphics, selectedTitle.requirement(), previewX + previewWidth / 2, y + 128, previewWidth - 16, 3, TEXT_MUTED);
	}

	/**
	 * A 50-high card for the current citizenship, then a list panel taking the remaining 168 - 50
	 * - 8 = 110 pixels. With no matching team the card shows the none text in muted colour, with
	 * no icon or hover region.
	 */
	private void renderFactionsPanel(GuiGraphics guiGraphics, int x, int y, int width, LocalPlayer player) {
		int currentHeight = 50;
		ValarianFactionEntry currentFaction = currentValarianFaction(player);
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, x, y, width, currentHeight);
		renderSectionTitle(guiGraphics, Component.m_237115_("gui.soulrend_core.factions.current_citizenship"), x + 8, y + 8);
		Component currentName = currentFaction == null
				? Component.m_237115_("gui.soulrend_core.factions.none")
				: currentFaction.citizenshipName();
		if (currentFaction != null) {
			renderTextureIcon(guiGraphics, currentFaction.texture(), x + 8, y + 26, 16);
			hoverAreas.add(new HoverArea(x + 8, y + 26, width - 16, 16, () -> currentFaction.tooltip(true)));
		}
		int currentNameX = currentFaction == null ? x + 8 : x + 29;
		drawFittedString(guiGraphics, currentName, currentNameX, y + 30, width - (currentNameX - x) - 8, currentFaction == null ? TEXT_MUTED : GOLD);

		int listY = y + currentHeight + 8;
		int listHeight = TITLE_LIST_HEIGHT - currentHeight - 8;
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, x, listY, width, listHeight);
		renderSectionTitle(guiGraphics, Component.m_237115_("gui.soulrend_core.factions.known_factions"), x + 8, listY + 8);

		int gap = 8;
		int columnWidth = (width - 16 - gap) / 2;
		int innerX = x + 8;
		int innerY = listY + 24;
		// Factions fill the first column top to bottom, then the second. Twelve entries give (12 +
		// 1) / 2 = 6 rows per column, so index 7 lands in column 1, row 1. Six rows of 13 from
		// listY + 24 end at listY + 102, inside the 110-high list.
		int rowsPerColumn = (VALARIAN_FACTIONS.size() + 1) / 2;
		for (int i = 0; i < VALARIAN_FACTIONS.size(); i++) {
			ValarianFactionEntry entry = VALARIAN_FACTIONS.get(i);
			int column = i / rowsPerColumn;
			int row = i % rowsPerColumn;
			int rowX = innerX + column * (columnWidth + gap);
			int rowY = innerY + row * 13;
			// currentFaction comes from the same list, so record equality finds its row; a null
			// currentFaction matches no row.
			boolean selected = entry.equals(currentFaction);
			SoulrendGuiAssets.nineSlice(guiGraphics, selected ? SoulrendGuiAssets.TITLE_ROW_SELECTED : SoulrendGuiAssets.ATTRIBUTE_ROW, rowX, rowY, columnWidth, 12);
			renderTextureIcon(guiGraphics, entry.texture(), rowX + 3, rowY + 1, 10);
			// The selected row reserves 34 pixels at its right end for the joined badge and
			// truncates the name to make room.
			int badgeWidth = selected ? 34 : 0;
			drawFittedString(guiGraphics, entry.factionName(), rowX + 16, rowY + 2, columnWidth - 20 - badgeWidth, selected ? TEXT_LIGHT : TEXT_MUTED);
			if (selected) {
				drawFittedString(guiGraphics, Component.m_237115_("gui.soulrend_core.factions.joined"), rowX + columnWidth - badgeWidth - 3, rowY + 2, badgeWidth, GOLD);
			}
			hoverAreas.add(new HoverArea(rowX, rowY, columnWidth, 12, () -> entry.tooltip(selected)));
		}
	}

	/**
	 * Any RuntimeException or LinkageError from the origins path is logged and the unavailable
	 * message is drawn instead. The rest of the screen keeps rendering even if the compat code
	 * cannot load or fails.
	 */
	private void renderOriginsPanelSafely(GuiGraphics guiGraphics, int x, int y, int width, LocalPlayer player) {
		try {
			renderOriginsPanel(guiGraphics, x, y, width, player);
		} catch (RuntimeException | LinkageError exception) {
			SoulrendCore.LOGGER.warn("Failed to render Soulrend Origins panel.", exception);
			renderOriginsUnavailable(guiGraphics, x, y, width);
		}
	}

	/**
	 * Shows origin and class cards side by side, an optional specialization strip, then the merged
	 * power list of origin and class. Each role is the first layer whose predicate matches.
	 */
	private void renderOriginsPanel(GuiGraphics guiGraphics, int x, int y, int width, LocalPlayer player) {
		if (!OriginsCompat.isAvailable(player)) {
			renderOriginsUnavailable(guiGraphics, x, y, width);
			return;
		}

		List<OriginsCompat.OriginLayerDisplay> origins = currentOrigins(player);
		OriginsCompat.OriginLayerDisplay origin = firstMatchingOrigin(origins, OriginsCompat.OriginLayerDisplay::isPrimaryOriginLayer);
		OriginsCompat.OriginLayerDisplay playerClass = firstMatchingOrigin(origins, OriginsCompat.OriginLayerDisplay::isPlayerClassLayer);
		OriginsCompat.OriginLayerDisplay specialization = firstMatchingOrigin(origins, OriginsCompat.OriginLayerDisplay::isSpecializationLayer);
		List<OriginsCompat.PowerDisplay> powers = combinedOriginPowers(origin, playerClass);

		int gap = 8;
		int cardWidth = (width - gap) / 2;
		renderOriginSummaryCard(guiGraphics, x, y, cardWidth, Component.m_237115_("gui.soulrend_core.origins.origin"), origin, Component.m_237115_("gui.soulrend_core.origins.none"));
		renderOriginSummaryCard(guiGraphics, x + cardWidth + gap, y, cardWidth, Component.m_237115_("gui.soulrend_core.origins.class"), playerClass, Component.m_237115_("gui.soulrend_core.origins.no_class"));

		// Must stay in step with originPowerListLayout, which repeats the 54 + 8 and +30 offsets
		// so the wheel hit box matches the drawn list.
		int cursorY = y + ORIGIN_CARD_HEIGHT + gap;
		if (!isEmptyOrigin(specialization)) {
			renderSpecializationStrip(guiGraphics, x, cursorY, width, specialization);
			cursorY += 30;
		}

		// List height is what remains of the 168 pixels: 106 without a specialization strip, 76
		// with one.
		renderPowerList(guiGraphics, x, cursorY, width, y + TITLE_LIST_HEIGHT - cursorY, powers);
	}

	/**
	 * Fallback panel with a two-line message, used when OriginsCompat reports no origins or
	 * rendering fails.
	 */
	private void renderOriginsUnavailable(GuiGraphics guiGraphics, int x, int y, int width) {
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, x, y, width, TITLE_LIST_HEIGHT);
		renderSectionTitle(guiGraphics, Component.m_237115_("gui.soulrend_core.origins.title"), x + 8, y + 8);
		drawCenteredWrappedString(guiGraphics, Component.m_237115_("gui.soulrend_core.origins.unavailable"), x + width / 2, y + 72, width - 20, 2, TEXT_MUTED);
	}

	/**
	 * An empty layer shows emptyText centred, and the whole card tooltips with it.
	 */
	private void renderOriginSummaryCard(
			GuiGraphics guiGraphics,
			int x,
			int y,
			int width,
			Component title,
			OriginsCompat.OriginLayerDisplay display,
			Component emptyText
	) {
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, x, y, width, ORIGIN_CARD_HEIGHT);
		renderSectionTitle(guiGraphics, title, x + 7, y + 7);
		if (isEmptyOrigin(display)) {
			drawCenteredFittedString(guiGraphics, emptyText, x + width / 2, y + 34, width - 14, 11, TEXT_MUTED);
			hoverAreas.add(new HoverArea(x, y, width, ORIGIN_CARD_HEIGHT, () -> List.of(emptyText.m_6881_().m_130940_(ChatFormatting.GRAY))));
			return;
		}

		ItemStack icon = display.icon().m_41777_();
		guiGraphics.m_280480_(icon, x + 8, y + 28);
		drawFittedString(guiGraphics, display.originName(), x + 29, y + 27, width - 37, GOLD);
		// Shows the impact text when it is not blank, otherwise the number of powers in the layer.
		Component meta = display.impact().getString().isBlank()
				? Component.m_237110_("gui.soulrend_core.origins.power_count", display.powers().size())
				: display.impact();
		drawFittedString(guiGraphics, meta, x + 29, y + 40, width - 37, TEXT_MUTED);
		hoverAreas.add(new HoverArea(x, y, width, ORIGIN_CARD_HEIGHT, () -> originTooltip(display, emptyText)));
	}

	/**
	 * 24 high, so the +30 offset leaves a 6-pixel gap before the power list. Role and name are
	 * truncated to 88 pixels, and the description wraps to two lines in the space right of x +
	 * 121.
	 */
	private void renderSpecializationStrip(GuiGraphics guiGraphics, int x, int y, int width, OriginsCompat.OriginLayerDisplay display) {
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.ATTRIBUTE_ROW, x, y, width, 24);
		guiGraphics.m_280480_(display.icon().m_41777_(), x + 5, y + 4);
		drawFittedString(guiGraphics, display.roleName(), x + 25, y + 4, 88, TEXT_MUTED);
		drawFittedString(guiGraphics, display.originName(), x + 25, y + 15, 88, GOLD);
		drawWrappedString(guiGraphics, display.description(), x + 121, y + 4, width - 128, 2, TEXT_MUTED);
		hoverAreas.add(new HoverArea(x, y, width, 24, () -> originTooltip(display, Component.m_237119_())));
	}

	/**
	 * Never shorter than 44 pixels. Rows start 25 pixels down and step 18, and an empty list shows
	 * a centred no-powers message with no scrolling.
	 */
	private void renderPowerList(GuiGraphics guiGraphics, int x, int y, int width, int height, List<OriginsCompat.PowerDisplay> powers) {
		int listHeight = Math.max(44, height);
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.PANEL, x, y, width, listHeight);
		renderSectionTitle(guiGraphics, Component.m_237115_("gui.soulrend_core.origins.powers"), x + 8, y + 8);
		if (powers.isEmpty()) {
			drawCenteredFittedString(guiGraphics, Component.m_237115_("gui.soulrend_core.origins.no_powers"), x + width / 2, y + listHeight / 2 + 8, width - 18, 11, TEXT_MUTED);
			return;
		}

		int maxScroll = maxOriginPowerScroll(powers, listHeight);
		// Clamped here because the power count or list height may have shrunk since the last wheel
		// event.
		originPowerScroll = clamp(originPowerScroll, 0, maxScroll);
		int rowX = x + 8;
		int rowY = y + 25;
		// Rows lose 6 more pixels when a scrollbar is shown, leaving room for the track at x +
		// width - 8.
		int rowWidth = width - (maxScroll > 0 ? 22 : 16);
		int rowCapacity = originPowerRowCapacity(listHeight);
		// Never more rows than remain after the scroll offset, e.g. 7 powers scrolled by 3 with
		// capacity 4 show indices 3..6.
		int visibleRows = Math.min(powers.size() - originPowerScroll, rowCapacity);

		for (int i = 0; i < visibleRows; i++) {
			OriginsCompat.PowerDisplay power = powers.get(originPowerScroll + i);
			int currentY = rowY + i * 18;
			SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.ATTRIBUTE_ROW, rowX, currentY, rowWidth, 16);
			drawFittedString(guiGraphics, power.name(), rowX + 5, currentY + 2, 92, TEXT_LIGHT);
			drawFittedString(guiGraphics, power.description(), rowX + 103, currentY + 2, rowWidth - 108, TEXT_MUTED);
			hoverAreas.add(new HoverArea(rowX, currentY, rowWidth, 16, () -> powerTooltip(power)));
		}

		if (maxScroll > 0) {
			renderOriginPowerScrollbar(guiGraphics, x, y, width, listHeight, powers.size(), rowCapacity, maxScroll);
		}
	}

	/**
	 * The thumb is proportional to visibleRows / powerCount, at least 10 pixels. Height 106 gives
	 * a 74 track; 4 of 7 rows gives a 74 * 4 / 7 = 42 thumb, and with maxScroll 3 a scroll of 1
	 * puts it 32 * 1 / 3 = 10 pixels down. Only called with maxScroll above 0, so the division is
	 * defined.
	 */
	private void renderOriginPowerScrollbar(GuiGraphics guiGraphics, int x, int y, int width, int height, int powerCount, int visibleRows, int maxScroll) {
		int trackX = x + width - 8;
		int trackTop = y + 25;
		int trackHeight = Math.max(12, height - 32);
		int thumbHeight = Math.max(10, trackHeight * visibleRows / powerCount);
		int thumbY = trackTop + (trackHeight - thumbHeight) * originPowerScroll / maxScroll;
		guiGraphics.m_280509_(trackX, trackTop, trackX + 2, trackTop + trackHeight, 0x66301F16);
		guiGraphics.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbHeight, GOLD);
	}

	/**
	 * Draws the whole 16 by 16 texture stretched or shrunk into a size-by-size square.
	 */
	private static void renderTextureIcon(GuiGraphics guiGraphics, ResourceLocation texture, int x, int y, int size) {
		guiGraphics.m_280411_(texture, x, y, size, size, 0.0F, 0.0F, 16, 16, 16, 16);
	}

	/**
	 * Returns before drawing when everything fits, which also keeps maxScroll out of the division
	 * below. For example, 40 titles give a 158 * 7 / 40 = 27-pixel thumb that moves over 131
	 * pixels across 33 scroll steps.
	 */
	private void renderTitleScrollbar(GuiGraphics guiGraphics, int x, int y, int listWidth) {
		int maxScroll = maxTitleScroll();
		if (maxScroll <= 0) {
			return;
		}

		int trackX = x + listWidth - 4;
		int trackTop = y + 5;
		int trackHeight = TITLE_LIST_HEIGHT - 10;
		int thumbHeight = Math.max(12, trackHeight * TITLE_VISIBLE_ROWS / TITLES.size());
		int thumbY = trackTop + (trackHeight - thumbHeight) * titleScroll / maxScroll;
		guiGraphics.m_280509_(trackX, trackTop, trackX + 2, trackTop + trackHeight, 0x66301F16);
		guiGraphics.m_280509_(trackX, thumbY, trackX + 2, thumbY + thumbHeight, GOLD);
	}

	/**
	 * The underline sprite sits 10 pixels below the label's top.
	 */
	private void renderSectionTitle(GuiGraphics guiGraphics, Component title, int x, int y) {
		SoulrendGuiAssets.blit(guiGraphics, SoulrendGuiAssets.UNDERLINE, x, y + 10);
		guiGraphics.m_280614_(this.f_96547_, title, x, y, TEXT_LIGHT, false);
	}

	/**
	 * Only the first registered region containing the mouse shows its tooltip; registration
	 * follows draw order, so earlier-drawn regions win where they overlap.
	 */
	private void renderHoverTooltip(GuiGraphics guiGraphics, int mouseX, int mouseY) {
		for (HoverArea area : hoverAreas) {
			if (area.contains(mouseX, mouseY)) {
				guiGraphics.m_280666_(this.f_96547_, area.tooltip(), mouseX, mouseY);
				return;
			}
		}
	}

	/**
	 * Text wider than maxWidth is cut so it plus "..." fits. Math.max(0, ...) keeps the cut width
	 * non-negative when maxWidth is narrower than the ellipsis itself.
	 */
	private void drawFittedString(GuiGraphics guiGraphics, Component text, int x, int y, int maxWidth, int color) {
		String value = text.getString();
		if (this.f_96547_.m_92895_(value) > maxWidth) {
			value = this.f_96547_.m_92834_(value, Math.max(0, maxWidth - this.f_96547_.m_92895_("..."))) + "...";
		}
		guiGraphics.m_280056_(this.f_96547_, value, x, y, color, false);
	}

	/**
	 * y is the text's top edge, unlike drawCenteredFittedString, where it is the vertical centre;
	 * the halved width uses integer division.
	 */
	private void drawCenteredString(GuiGraphics guiGraphics, Component text, int centerX, int y, int color) {
		guiGraphics.m_280614_(this.f_96547_, text, centerX - this.f_96547_.m_92852_(text) / 2, y, color, false);
	}

	/**
	 * Each wrapped line is centred on its own width, 10 pixels below the previous one.
	 */
	private void drawCenteredWrappedString(GuiGraphics guiGraphics, Component text, int centerX, int y, int maxWidth, int maxLines, int color) {
		List<String> lines = wrappedLines(text.getString(), maxWidth, maxLines);
		for (int i = 0; i < lines.size(); i++) {
			String line = lines.get(i);
			guiGraphics.m_280056_(this.f_96547_, line, centerX - this.f_96547_.m_92895_(line) / 2, y + i * 10, color, false);
		}
	}

	private void drawWrappedString(GuiGraphics guiGraphics, Component text, int x, int y, int maxWidth, int maxLines, int color) {
		List<String> lines = wrappedLines(text.getString(), maxWidth, maxLines);
		for (int i = 0; i < lines.size(); i++) {
			guiGraphics.m_280056_(this.f_96547_, lines.get(i), x, y + i * 10, color, false);
		}
	}

	/**
	 * Breaks the trimmed text into at most maxLines lines that fit maxWidth, preferring the last
	 * space in each fitted prefix. Null or blank text gives no lines, as does maxLines 0. If text
	 * remains after the last allowed line, that line is refitted and ends in "...".
	 */
	private List<String> wrappedLines(String text, int maxWidth, int maxLines) {
		List<String> lines = new ArrayList<>();
		String remaining = text == null ? "" : text.trim();
		while (!remaining.isEmpty() && lines.size() < maxLines) {
			boolean lastLine = lines.size() == maxLines - 1;
			String line = this.f_96547_.m_92834_(remaining, maxWidth);
			// A prefix of zero width still takes one character, so the loop always advances even
			// when maxWidth is tiny.
			if (line.isEmpty()) {
				line = remaining.substring(0, 1);
			} else if (line.length() < remaining.length()) {
				// Only a cut prefix is moved back to a space. Remaining text is trimmed, so a
				// space can never sit at index 0; a line with no interior space is cut mid-word.
				int lastSpace = line.lastIndexOf(' ');
				if (lastSpace > 0) {
					line = line.substring(0, lastSpace);
				}
			}

			// Drops the consumed prefix and the space it broke on, which keeps the next line from
			// starting with whitespace.
			remaining = remaining.substring(line.length()).trim();
			if (lastLine && !remaining.isEmpty()) {
				line = this.f_96547_.m_92834_(line, Math.max(0, maxWidth - this.f_96547_.m_92895_("..."))) + "...";
			}
			lines.add(line);
		}
		return lines;
	}

	/**
	 * Plain variant that never enlarges text, only shrinks it to fit.
	 */
	private static void drawCenteredFittedString(GuiGraphics guiGraphics, Component text, int centerX, int centerY, int maxWidth, int maxHeight, int color) {
		drawCenteredFittedString(guiGraphics, text, centerX, centerY, maxWidth, maxHeight, color, 1.0F);
	}

	/**
	 * Scales text uniformly to fit maxWidth by maxHeight, capped at maxScale, and centres it on
	 * (centerX, centerY). The font comes from the client instance because the method is static.
	 */
	private static void drawCenteredFittedString(GuiGraphics guiGraphics, Component text, int centerX, int centerY, int maxWidth, int maxHeight, int color, float maxScale) {
		Font font = Minecraft.m_91087_().f_91062_;
		int textWidth = Math.max(1, font.m_92852_(text));
		int textHeight = Math.max(1, font.f_92710_);
		// For example, gem text 12 wide with text height 9, maxWidth 27, maxHeight 19 and maxScale
		// 1.35 gives min(1.35, 2.25, 2.11) = 1.35. Both measures are at least 1, so the divisions
		// never divide by zero.
		float scale = Math.min(maxScale, Math.min((float) maxWidth / textWidth, (float) maxHeight / textHeight));
		float x = centerX - textWidth * scale / 2.0F;
		float y = centerY - textHeight * scale / 2.0F;
		guiGraphics.m_280168_().m_85836_();
		guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
		guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
		guiGraphics.m_280614_(font, text, 0, 0, color, false);
		guiGraphics.m_280168_().m_85849_();
	}

	/**
	 * Places a stud 4 pixels in from each corner of the given box, with the far ones at width - 8
	 * and height - 8.
	 */
	private void renderCornerStuds(GuiGraphics guiGraphics, int x, int y, int width, int height) {
		renderStud(guiGraphics, x + 4, y + 4);
		renderStud(guiGraphics, x + width - 8, y + 4);
		renderStud(guiGraphics, x + 4, y + height - 8);
		renderStud(guiGraphics, x + width - 8, y + height - 8);
	}

	private void renderStud(GuiGraphics guiGraphics, int x, int y) {
		SoulrendGuiAssets.blit(guiGraphics, SoulrendGuiAssets.STUD, x, y);
	}

	/**
	 * Skipped while there is no local player, so the screen can render without one.
	 */
	private void renderCharacterModel(GuiGraphics guiGraphics, int x, int y, LocalPlayer player) {
		if (player != null) {
			InventoryScreen.renderEntityInInventoryFollowsAngle(guiGraphics, x, y, 25, 0.30F, 0.05F, player);
		}
	}

	/**
	 * A 40 by 40 chip with the title's item drawn at twice size. Translating by -16 centres the
	 * resulting 32-pixel item on the chip.
	 */
	private void renderTitleIcon(GuiGraphics guiGraphics, TitleEntry title, int centerX, int centerY) {
		SoulrendGuiAssets.nineSlice(guiGraphics, SoulrendGuiAssets.CHIP, centerX - 20, centerY - 20, 40, 40);
		guiGraphics.m_280168_().m_85836_();
		guiGraphics.m_280168_().m_252880_(centerX - 16, centerY - 16, 0.0F);
		guiGraphics.m_280168_().m_85841_(2.0F, 2.0F, 1.0F);
		guiGraphics.m_280480_(titleIcon(title.id()), 0, 0);
		guiGraphics.m_280168_().m_85849_();
	}

	/**
	 * Stacks the menu buttons 3 pixels inside the rail, starting 28 pixels down and stepping 22.
	 * Each one is shown as selected while activePanel equals its panel, and switches to that panel
	 * when pressed.
	 */
	private void addMenuButtons() {
		int x = detailRailX() + 3;
		int y = detailY() + 28;
		for (int i = 0; i < MENU_BUTTONS.size(); i++) {
			MenuButtonEntry entry = MENU_BUTTONS.get(i);
			this.m_142416_(SmallGuiButton.createSelected(
					x,
					y + i * TITLE_ROW_STEP,
					18,
					16,
					entry.label(),
					entry.tooltip(),
					entry.iconSupplier(),
					() -> activePanel == entry.panel(),
					button -> setActivePanel(entry.panel())
			));
		}
	}

	/**
	 * A minus and a plus button per stat row at overviewX + 120 and + 132, one pixel below each
	 * row's top. Minus is enabled while the stat is above 0; plus is enabled while points remain
	 * and the stat is below max. The plus label is nudged 1 pixel right.
	 */
	private void addStatButtons() {
		int plusX = leftPos + LEFT_X + LEFT_WIDTH - 22;
		int minusX = plusX - 12;
		// Same 82 + 23 offsets as the stat rows in renderContent, so the buttons line up with
		// their rows.
		int y = topPos + BODY_Y + 82 + 23;
		for (int i = 0; i < PRIMARY_STATS.size(); i++) {
			int rowY = y + i * 13 + 1;
			// Copied into a final local so each button's lambdas keep their own row's index.
			int statIndex = i;
			this.m_142416_(SmallGuiButton.create(
					minusX,
					rowY,
					11,
					10,
					Component.m_237113_("-"),
					null,
					() -> canRemoveStatPoint(currentPlayer(), statIndex),
					() -> false,
					0,
					button -> adjustStatPoint(statIndex, -1)
			));
			this.m_142416_(SmallGuiButton.create(
					plusX,
					rowY,
					11,
					10,
					Component.m_237113_("+"),
					null,
					() -> canQueueStatPoint(currentPlayer(), statIndex),
					() -> false,
					1,
					button -> adjustStatPoint(statIndex, 1)
			));
		}
	}

	/**
	 * Title rows exist only while the titles panel is active, and only for the visible window
	 * starting at titleScroll.
	 */
	private void addTitleButtons() {
		if (activePanel != SidebarPanel.TITLES) {
			return;
		}

		int x = detailX() + 17;
		int y = detailY() + 38;
		int width = 118;
		// Clamped before use so a stale scroll never starts the window past the end of the list.
		titleScroll = clamp(titleScroll, 0, maxTitleScroll());
		for (int row = 0; row < TITLE_VISIBLE_ROWS; row++) {
			int titleIndex = titleScroll + row;
			if (titleIndex >= TITLES.size()) {
				break;
			}

			TitleEntry entry = TITLES.get(titleIndex);
			// Each button is fixed to titleIndex when created. Selection and unlock state are read
			// through suppliers on every draw, so those changes show without new buttons.
			this.m_142416_(new TitleRowButton(x, y + row * TITLE_ROW_STEP, width, TITLE_ROW_HEIGHT, entry, () -> selectedTitleIndex == titleIndex, () -> isTitleUnlocked(entry, currentPlayer()), button -> selectTitle(titleIndex)));
		}
	}

	/**
	 * Switches to the standard inventory screen, and does nothing when there is no local player.
	 */
	private void openInventoryScreen() {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91074_ != null) {
			minecraft.m_91152_(new InventoryScreen(minecraft.f_91074_));
		}
	}

	private LocalPlayer currentPlayer() {
		return this.f_96541_ == null ? null : this.f_96541_.f_91074_;
	}

	/**
	 * Returns the cached layers while the player's f_19797_ is unchanged and refetches from
	 * OriginsCompat when it differs. A null player clears the cache and yields an empty list.
	 */
	private List<OriginsCompat.OriginLayerDisplay> currentOrigins(LocalPlayer player) {
		if (player == null) {
			cachedOriginsTick = -1;
			cachedOrigins = List.of();
			return cachedOrigins;
		}
		if (cachedOriginsTick != player.f_19797_) {
			cachedOriginsTick = player.f_19797_;
			cachedOrigins = OriginsCompat.playerOrigins(player);
		}
		return cachedOrigins;
	}

	private int availablePoints(LocalPlayer player) {
		return SoulrendPlayerData.getUnassignedPoints(player);
	}

	/**
	 * Plus is allowed only while unassigned points remain and the stat is below MAX_STAT_LEVEL.
	 */
	private boolean canQueueStatPoint(LocalPlayer player, int statIndex) {
		return availablePoints(player) > 0 && SoulrendPlayerData.getStatLevel(player, statIndex) < SoulrendStats.MAX_STAT_LEVEL;
	}

	private boolean canRemoveStatPoint(LocalPlayer player, int statIndex) {
		return SoulrendPlayerData.getStatLevel(player, statIndex) > 0;
	}

	private void applyStatPoint(int statIndex) {
		adjustStatPoint(statIndex, 1);
	}

	/**
	 * Ignores bad indices, zero amounts and changes the guards refuse. Otherwise it builds a
	 * one-hot allocation: index 2 with -1 gives [0, 0, -1, 0, 0, 0]. That is applied to the local
	 * data, and it is sent together with the current title id only if the local apply reports
	 * success.
	 */
	private void adjustStatPoint(int statIndex, int amount) {
		LocalPlayer player = currentPlayer();
		if (statIndex < 0 || statIndex >= PRIMARY_STATS.size() || amount == 0) {
			return;
		}
		if (amount > 0 && !canQueueStatPoint(player, statIndex)) {
			return;
		}
		if (amount < 0 && !canRemoveStatPoint(player, statIndex)) {
			return;
		}

		int[] statAllocations = new int[PRIMARY_STATS.size()];
		statAllocations[statIndex] = amount;
		if (SoulrendPlayerData.applyStatAllocations(player, statAllocations)) {
			SoulrendNetwork.sendApplyLevelling(statAllocations, selectedTitle().id());
		}
	}

	/**
	 * Does nothing for the panel already shown. Switching to titles first scrolls the selection
	 * into view, so the rows m_232761_ leads to include it.
	 */
	private void setActivePanel(SidebarPanel panel) {
		if (activePanel != panel) {
			activePanel = panel;
			if (panel == SidebarPanel.TITLES) {
				ensureSelectedTitleVisible();
			}
			m_232761_();
		}
	}

	/**
	 * Locked titles are ignored, and an out-of-range index is clamped into the list. The choice is
	 * written locally, and lastSyncedTitleId is set so the next syncSelectedTitle treats it as
	 * already applied. It is sent with an all-zero stat allocation, so only the title changes.
	 * m_232761_ runs only if keeping the selection visible moved the scroll.
	 */
	private void selectTitle(int titleIndex) {
		TitleEntry requestedTitle = TITLES.get(clamp(titleIndex, 0, TITLES.size() - 1));
		if (!isTitleUnlocked(requestedTitle, currentPlayer())) {
			return;
		}

		selectedTitleIndex = clamp(titleIndex, 0, TITLES.size() - 1);
		int previousScroll = titleScroll;
		ensureSelectedTitleVisible();
		String selectedTitleId = selectedTitle().id();
		lastSyncedTitleId = selectedTitleId;
		SoulrendPlayerData.setSelectedTitle(currentPlayer(), selectedTitleId);
		SoulrendNetwork.sendApplyLevelling(new int[PRIMARY_STATS.size()], selectedTitleId);
		if (previousScroll != titleScroll) {
			m_232761_();
		}
	}

	/**
	 * Also repairs an out-of-range selectedTitleIndex to 0 as a side effect, so later callers see
	 * a valid index.
	 */
	private TitleEntry selectedTitle() {
		if (selectedTitleIndex < 0 || selectedTitleIndex >= TITLES.size()) {
			selectedTitleIndex = 0;
		}
		return TITLES.get(selectedTitleIndex);
	}

	/**
	 * Falls back to DEFAULT_ID when the saved title is not unlocked. After the first call it does
	 * nothing until that effective id differs from lastSyncedTitleId. A scroll change triggers
	 * m_232761_ only on the titles panel, because the title rows exist only there.
	 */
	private void syncSelectedTitle(LocalPlayer player) {
		String savedTitleId = SoulrendPlayerData.getSelectedTitle(player);
		if (!SoulrendTitles.isUnlocked(savedTitleId, player)) {
			savedTitleId = SoulrendTitles.DEFAULT_ID;
		}
		if (selectedTitleInitialized && savedTitleId.equals(lastSyncedTitleId)) {
			return;
		}

		int previousScroll = titleScroll;
		selectedTitleIndex = titleIndexById(savedTitleId);
		lastSyncedTitleId = savedTitleId;
		selectedTitleInitialized = true;
		ensureSelectedTitleVisible();
		if (activePanel == SidebarPanel.TITLES && previousScroll != titleScroll) {
			m_232761_();
		}
	}

	/**
	 * Moves the window just enough to include the selection. With scroll 0 and selection 9 it
	 * becomes 9 - 7 + 1 = 3, showing rows 3..9; the result is then clamped.
	 */
	private void ensureSelectedTitleVisible() {
		if (selectedTitleIndex < titleScroll) {
			titleScroll = selectedTitleIndex;
		} else if (selectedTitleIndex >= titleScroll + TITLE_VISIBLE_ROWS) {
			titleScroll = selectedTitleIndex - TITLE_VISIBLE_ROWS + 1;
		}
		titleScroll = clamp(titleScroll, 0, maxTitleScroll());
	}

	/**
	 * Zero when all titles fit in seven rows; for example, 40 titles allow scrolling to 33.
	 */
	private int maxTitleScroll() {
		return Math.max(0, TITLES.size() - TITLE_VISIBLE_ROWS);
	}

	/**
	 * Same rectangle as the list frame drawn by renderTitlesPanel, 132 wide at content offset (10,
	 * 29).
	 */
	private boolean isInsideTitleList(double mouseX, double mouseY) {
		int x = detailX() + 10;
		int y = detailY() + 29;
		return mouseX >= x && mouseX < x + 132 && mouseY >= y && mouseY < y + TITLE_LIST_HEIGHT;
	}

	/**
	 * Uses the same layout the renderer uses, so the wheel only reacts over the visible power
	 * list.
	 */
	private boolean isInsideOriginPowerList(double mouseX, double mouseY) {
		OriginsPowerListLayout layout = originPowerListLayout(currentPlayer());
		return mouseX >= layout.x() && mouseX < layout.x() + layout.width()
				&& mouseY >= layout.y() && mouseY < layout.y() + layout.height();
	}

	private int maxOriginPowerScroll(LocalPlayer player) {
		return maxOriginPowerScroll(currentOriginPowers(player), originPowerListLayout(player).height());
	}

	private static int maxOriginPowerScroll(List<OriginsCompat.PowerDisplay> powers, int listHeight) {
		return Math.max(0, powers.size() - originPowerRowCapacity(listHeight));
	}

	/**
	 * At least one row. (height - 32) / 18 gives (106 - 32) / 18 = 4 rows, or (76 - 32) / 18 = 2
	 * with a specialization strip.
	 */
	private static int originPowerRowCapacity(int listHeight) {
		return Math.max(1, (listHeight - 32) / ORIGIN_POWER_ROW_HEIGHT);
	}

	/**
	 * Recomputes the power list rectangle the way renderOriginsPanel and renderPowerList place it:
	 * same content origin, 300 width, +30 when a specialization is present, and a 44-pixel floor.
	 */
	private OriginsPowerListLayout originPowerListLayout(LocalPlayer player) {
		int x = detailX() + 10;
		int y = detailY() + 29;
		int width = detailRailX() - x - DETAIL_RAIL_GAP;
		int cursorY = y + ORIGIN_CARD_HEIGHT + 8;
		OriginsCompat.OriginLayerDisplay specialization = firstMatchingOrigin(currentOrigins(player), OriginsCompat.OriginLayerDisplay::isSpecializationLayer);
		if (!isEmptyOrigin(specialization)) {
			cursorY += 30;
		}
		return new OriginsPowerListLayout(x, cursorY, width, Math.max(44, y + TITLE_LIST_HEIGHT - cursorY));
	}

	/**
	 * Same selection and merge as renderOriginsPanel, so scroll limits from the mouse handler
	 * match what is drawn.
	 */
	private List<OriginsCompat.PowerDisplay> currentOriginPowers(LocalPlayer player) {
		List<OriginsCompat.OriginLayerDisplay> origins = currentOrigins(player);
		OriginsCompat.OriginLayerDisplay origin = firstMatchingOrigin(origins, OriginsCompat.OriginLayerDisplay::isPrimaryOriginLayer);
		OriginsCompat.OriginLayerDisplay playerClass = firstMatchingOrigin(origins, OriginsCompat.OriginLayerDisplay::isPlayerClassLayer);
		return combinedOriginPowers(origin, playerClass);
	}

	private int detailX() {
		return leftPos + DETAIL_X;
	}

	private int detailY() {
		return topPos + BODY_Y;
	}

	/**
	 * Left edge of the menu rail: the detail panel's right edge minus the rail width and a 7-pixel
	 * gap.
	 */
	private int detailRailX() {
		return detailX() + DETAIL_WIDTH - DETAIL_RAIL_WIDTH - DETAIL_RAIL_GAP;
	}

	/**
	 * Stat rows carry a non-negative statIndex and no attribute ids, so ValueRow reads the stat
	 * level instead of an attribute.
	 */
	private static ValueRow statRow(String translationKey, int statIndex) {
		return new ValueRow(Component.m_237115_(translationKey), ValueFormat.NUMBER, List.of(), statIndex);
	}

	private static ValueRow statValueRow(String translationKey, int statIndex) {
		return new ValueRow(Component.m_237115_(translationKey), ValueFormat.NUMBER, List.of(), statIndex);
	}

	/**
	 * Attribute rows take any number of ids, tried in the given order; their statIndex is -1,
	 * which marks them as non-stat rows.
	 */
	private static ValueRow row(String translationKey, String... attributeIds) {
		return row(translationKey, ValueFormat.NUMBER, attributeIds);
	}

	private static ValueRow percentRow(String translationKey, String... attributeIds) {
		return row(translationKey, ValueFormat.PERCENT, attributeIds);
	}

	private static ValueRow relativePercentRow(String translationKey, String... attributeIds) {
		return row(translationKey, ValueFormat.RELATIVE_PERCENT, attributeIds);
	}

	private static ValueRow row(String translationKey, ValueFormat format, String... attributeIds) {
		return new ValueRow(
				Component.m_237115_(translationKey),
				format,
				Arrays.stream(attributeIds).map(ResourceLocation::parse).toList(),
				-1
		);
	}

	/**
	 * Each title's name and requirement come from translation keys built from its id.
	 */
	private static TitleEntry title(String id) {
		return new TitleEntry(
				id,
				Component.m_237115_("title.soulrend_core." + id),
				Component.m_237115_("title.soulrend_core." + id + ".requirement")
		);
	}

	private static ValarianFactionEntry faction(String citizenshipId, String teamName) {
		return faction(citizenshipId, teamName, citizenshipId);
	}

	/**
	 * The displayed faction name is the team name itself. The citizenship name and texture come
	 * from the citizenship and texture ids.
	 */
	private static ValarianFactionEntry faction(String citizenshipId, String teamName, String textureId) {
		return new ValarianFactionEntry(
				teamName,
				Component.m_237113_(teamName),
				Component.m_237115_("item.valarian_conquest." + citizenshipId + "_citizenship"),
				ResourceLocation.fromNamespaceAndPath("valarian_conquest", "textures/item/" + textureId + "_citizenship.png")
		);
	}

	/**
	 * Tab and menu icons use the named item when it is registered, or the given vanilla item
	 * otherwise.
	 */
	private static ItemStack questBookIcon() {
		return itemIcon(QUEST_BOOK_ID, Items.f_42517_);
	}

	private static ItemStack skillTreeIcon() {
		return itemIcon(SKILL_TREE_ICON_ID, Items.f_42690_);
	}

	private static ItemStack epicFightSkillbookIcon() {
		return itemIcon(EPIC_FIGHT_SKILLBOOK_ID, Items.f_42383_);
	}

	private static ItemStack attributesMenuIcon() {
		return Items.f_42388_.m_7968_();
	}

	private static ItemStack titlesMenuIcon() {
		return Items.f_42656_.m_7968_();
	}

	private static ItemStack factionsMenuIcon() {
		return itemIcon(FACTIONS_MENU_ICON_ID, Items.f_42740_);
	}

	private static ItemStack originsMenuIcon() {
		return itemIcon(ORIGINS_MENU_ICON_ID, Items.f_42545_);
	}

	/**
	 * Icon for a title preview, chosen after SoulrendTitles.normalize. Unknown ids get the same
	 * item as the titles menu button.
	 */
	private static ItemStack titleIcon(String titleId) {
		return switch (SoulrendTitles.normalize(titleId)) {
			case "rookie" -> Items.f_42420_.m_7968_();
			case "fighter" -> Items.f_42383_.m_7968_();
			case "fighter_great" -> Items.f_42388_.m_7968_();
			case "warrior" -> Items.f_42740_.m_7968_();
			case "warrior_great" -> Items.f_42481_.m_7968_();
			case "ranger" -> Items.f_42411_.m_7968_();
			case "ranger_great" -> Items.f_42717_.m_7968_();
			case "tank" -> Items.f_42469_.m_7968_();
			case "tank_great" -> Items.f_42481_.m_7968_();
			case "alchemist" -> Items.f_42589_.m_7968_();
			case "alchemist_great" -> Items.f_42543_.m_7968_();
			case "miner" -> Items.f_42385_.m_7968_();
			case "miner_great" -> Items.f_42390_.m_7968_();
			case "magician" -> Items.f_42690_.m_7968_();
			case "magician_great" -> Items.f_42729_.m_7968_();
			case "lucky_one" -> Items.f_42648_.m_7968_();
			case "lucky_one_great" -> Items.f_42616_.m_7968_();
			case "dragon_slayer" -> Items.f_42683_.m_7968_();
			case "player_killer" -> Items.f_42386_.m_7968_();
			case "mob_killer" -> Items.f_42583_.m_7968_();
			case "mob_killer_great" -> Items.f_42678_.m_7968_();
			case "mob_killer_master" -> Items.f_42679_.m_7968_();
			case "hero" -> Items.f_42747_.m_7968_();
			case "villain" -> Items.f_41996_.m_7968_();
			case "fisherman" -> Items.f_42523_.m_7968_();
			case "fisherman_great" -> Items.f_42526_.m_7968_();
			case "fisherman_master" -> Items.f_42715_.m_7968_();
			case "enchanter" -> Items.f_42100_.m_7968_();
			case "enchanter_great" -> Items.f_42612_.m_7968_();
			case "enchanter_master" -> Items.f_42686_.m_7968_();
			case "survivor" -> Items.f_42781_.m_7968_();
			case "businessman" -> Items.f_42110_.m_7968_();
			case "driver_boat" -> Items.f_42453_.m_7968_();
			case "driver_cart" -> Items.f_42449_.m_7968_();
			case "rider_horse" -> Items.f_42450_.m_7968_();
			case "rider_pig" -> Items.f_42684_.m_7968_();
			case "rider_strider" -> Items.f_42685_.m_7968_();
			case "traveler_nether" -> Items.f_42095_.m_7968_();
			case "traveler_end" -> Items.f_42584_.m_7968_();
			case "administrator" -> Items.f_42116_.m_7968_();
			default -> Items.f_42656_.m_7968_();
		};
	}

	/**
	 * Treats both a null lookup and Items.f_41852_ as missing, and returns the fallback's default
	 * stack in either case.
	 */
	private static ItemStack itemIcon(ResourceLocation id, Item fallback) {
		Item item = ForgeRegistries.ITEMS.getValue(id);
		return item == null || item == Items.f_41852_ ? fallback.m_7968_() : item.m_7968_();
	}

	/**
	 * Reads the saved title from player data, not selectedTitleIndex, and applies the same
	 * unlocked check as syncSelectedTitle. With no player it shows the titleless key and "-"
	 * instead of a name.
	 */
	private static Component activeTitleLine(LocalPlayer player) {
		if (player == null) {
			return Component.m_237110_("gui.soulrend_core.active_title", Component.m_237115_("title.soulrend_core.titleless"), Component.m_237113_("-"));
		}
		String selectedTitleId = SoulrendPlayerData.getSelectedTitle(player);
		if (!SoulrendTitles.isUnlocked(selectedTitleId, player)) {
			selectedTitleId = SoulrendTitles.DEFAULT_ID;
		}
		Component title = Component.m_237115_("title.soulrend_core." + selectedTitleId);
		return Component.m_237110_("gui.soulrend_core.active_title", title, player.m_5446_());
	}

	/**
	 * The selected title reads as active, regardless of unlock state; others read as unlocked or
	 * locked.
	 */
	private Component titleStatus(TitleEntry title, LocalPlayer player) {
		if (selectedTitle().id().equals(title.id())) {
			return Component.m_237115_("gui.soulrend_core.title_status.active");
		}
		return isTitleUnlocked(title, player)
				? Component.m_237115_("gui.soulrend_core.title_status.unlocked")
				: Component.m_237115_("gui.soulrend_core.title_status.locked");
	}

	/**
	 * Gold for the selected title, green for unlocked ones and muted for locked ones, matching
	 * titleStatus.
	 */
	private int titleStatusColor(TitleEntry title, LocalPlayer player) {
		if (selectedTitle().id().equals(title.id())) {
			return GOLD;
		}
		return isTitleUnlocked(title, player) ? GREEN : TEXT_MUTED;
	}

	private boolean isTitleUnlocked(TitleEntry title, LocalPlayer player) {
		return SoulrendTitles.isUnlocked(title.id(), player);
	}

	/**
	 * Matches the player's team name exactly against each faction's team name. No team, an empty
	 * name or no match returns null.
	 */
	private ValarianFactionEntry currentValarianFaction(LocalPlayer player) {
		String teamName = playerTeamName(player);
		if (teamName.isEmpty()) {
			return null;
		}

		for (ValarianFactionEntry faction : VALARIAN_FACTIONS) {
			if (faction.teamName().equals(teamName)) {
				return faction;
			}
		}
		return null;
	}

	/**
	 * Returns the first layer the predicate accepts, or null when none does or the list is empty.
	 */
	private static OriginsCompat.OriginLayerDisplay firstMatchingOrigin(
			List<OriginsCompat.OriginLayerDisplay> origins,
			Predicate<OriginsCompat.OriginLayerDisplay> predicate
	) {
		for (OriginsCompat.OriginLayerDisplay origin : origins) {
			if (predicate.test(origin)) {
				return origin;
			}
		}
		return null;
	}

	/**
	 * A missing layer and one that reports itself empty are treated alike by every caller.
	 */
	private static boolean isEmptyOrigin(OriginsCompat.OriginLayerDisplay display) {
		return display == null || display.empty();
	}

	/**
	 * Origin powers come first, then class powers, with no de-duplication. The result is
	 * unmodifiable, and empty when neither layer has content.
	 */
	private static List<OriginsCompat.PowerDisplay> combinedOriginPowers(
			OriginsCompat.OriginLayerDisplay origin,
			OriginsCompat.OriginLayerDisplay playerClass
	) {
		List<OriginsCompat.PowerDisplay> powers = new ArrayList<>();
		if (!isEmptyOrigin(origin)) {
			powers.addAll(origin.powers());
		}
		if (!isEmptyOrigin(playerClass)) {
			powers.addAll(playerClass.powers());
		}
		return powers.isEmpty() ? List.of() : List.copyOf(powers);
	}

	/**
	 * For an empty layer the tooltip is just emptyText in grey, or no lines when that text is
	 * blank. Otherwise it shows the role and name line, then only the non-blank layer, description
	 * and impact lines, the power count, and both ids.
	 */
	private static List<Component> originTooltip(OriginsCompat.OriginLayerDisplay display, Component emptyText) {
		if (isEmptyOrigin(display)) {
			return emptyText.getString().isBlank() ? List.of() : List.of(emptyText.m_6881_().m_130940_(ChatFormatting.GRAY));
		}

		List<Component> lines = new ArrayList<>();
		lines.add(display.roleName().m_6881_().m_7220_(Component.m_237113_(": ")).m_7220_(display.originName().m_6881_().m_130940_(ChatFormatting.GOLD)));
		if (!display.layerName().getString().isBlank()) {
			lines.add(display.layerName().m_6881_().m_130940_(ChatFormatting.GRAY));
		}
		if (!display.description().getString().isBlank()) {
			lines.add(display.description().m_6881_().m_130940_(ChatFormatting.GRAY));
		}
		if (!display.impact().getString().isBlank()) {
			lines.add(Component.m_237110_("gui.soulrend_core.origins.impact", display.impact()).m_130940_(ChatFormatting.GRAY));
		}
		lines.add(Component.m_237110_("gui.soulrend_core.origins.power_count", display.powers().size()).m_130940_(ChatFormatting.GRAY));
		lines.add(Component.m_237113_(display.layerId().toString()).m_130940_(ChatFormatting.DARK_GRAY));
		lines.add(Component.m_237113_(display.originId().toString()).m_130940_(ChatFormatting.DARK_GRAY));
		return lines;
	}

	/**
	 * Name in gold, the description only when not blank, and the id only when present.
	 */
	private static List<Component> powerTooltip(OriginsCompat.PowerDisplay power) {
		List<Component> lines = new ArrayList<>();
		lines.add(power.name().m_6881_().m_130940_(ChatFormatting.GOLD));
		if (!power.description().getString().isBlank()) {
			lines.add(power.description().m_6881_().m_130940_(ChatFormatting.GRAY));
		}
		if (power.id() != null) {
			lines.add(Component.m_237113_(power.id().toString()).m_130940_(ChatFormatting.DARK_GRAY));
		}
		return lines;
	}

	/**
	 * Empty string when there is no player or no team, which currentValarianFaction treats as no
	 * faction.
	 */
	private static String playerTeamName(LocalPlayer player) {
		if (player == null) {
			return "";
		}
		Team team = player.m_5647_();
		return team == null ? "" : team.m_5758_();
	}

	/**
	 * PERCENT turns 0.25 into "25%". RELATIVE_PERCENT subtracts 1 first, so 1.15 becomes "15%".
	 * NUMBER goes straight to trimNumber.
	 */
	private static String formatAttributeValue(double value, ValueFormat format) {
		if (format != ValueFormat.NUMBER) {
			double percent = format == ValueFormat.RELATIVE_PERCENT ? value - 1.0D : value;
			return trimNumber(percent * 100.0D) + "%";
		}
		return trimNumber(value);
	}

	/**
	 * Values within 1e-7 of zero print without a sign. Positive values get "+" and negative values
	 * keep their own "-". The delta of a RELATIVE_PERCENT value is not shifted by 1, so 1.15 - 1.0
	 * shows as "+15%".
	 */
	private static String formatSignedAttributeValue(double value, ValueFormat format) {
		if (Math.abs(value) < 1.0E-7D) {
			return formatAttributeDelta(0.0D, format);
		}

		String sign = value > 0.0D ? "+" : "";
		return sign + formatAttributeDelta(value, format);
	}

	private static String formatAttributeDelta(double value, ValueFormat format) {
		if (format != ValueFormat.NUMBER) {
			return trimNumber(value * 100.0D) + "%";
		}
		return trimNumber(value);
	}

	/**
	 * Values within 0.005 of a whole number print as that integer, e.g. 3.999 becomes "4" and
	 * -0.001 becomes "0". Others use two decimals, or four when 0.005 <= |v| < 0.01 (0.0075 stays
	 * "0.0075"). Trailing zeros and a bare dot are then removed, so 0.10 prints as "0.1".
	 * Locale.ROOT keeps the decimal separator a dot.
	 */
	private static String trimNumber(double value) {
		if (Math.abs(value - Math.rint(value)) < 0.005D) {
			return Long.toString(Math.round(value));
		}

		double absoluteValue = Math.abs(value);
		String pattern = absoluteValue > 0.0D && absoluteValue < 0.01D ? "%.4f" : "%.2f";
		String formatted = String.format(Locale.ROOT, pattern, value);

		while (formatted.endsWith("0")) {
			formatted = formatted.substring(0, formatted.length() - 1);
		}
		if (formatted.endsWith(".")) {
			formatted = formatted.substring(0, formatted.length() - 1);
		}
		return formatted;
	}

	private static Component rankName(LocalPlayer player) {
		int level = SoulrendPlayerData.getSoulrendLevel(player);
		if (level >= 60) {
			return Component.m_237115_("rank.soulrend_core.ascendant");
		}
		if (level >= 40) {
			return Component.m_237115_("rank.soulrend_core.champion");
		}
		if (level >= 25) {
			return Component.m_237115_("rank.soulrend_core.adept");
		}
		if (level >= 10) {
			return Component.m_237115_("rank.soulrend_core.initiate");
		}
		return Component.m_237115_("rank.soulrend_core.novice");
	}

	/**
	 * Clamps the looked-up position into the list, so an unknown or out-of-range id selects the
	 * first title.
	 */
	private static int titleIndexById(String id) {
		return clamp(SoulrendTitles.indexOf(id), 0, TITLES.size() - 1);
	}

	// Maps the digit keys 1-9 on the main row and the keypad to indices 0-8.
	private static int numberedIndex(int keyCode) {
		if (keyCode >= 49 && keyCode <= 57) {
			return keyCode - 49;
		}
		if (keyCode >= 321 && keyCode <= 329) {
			return keyCode - 321;
		}
		return -1;
	}

	/**
	 * When min exceeds max the result is min.
	 */
	private static int clamp(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}

	/**
	 * How an attribute value is printed; see formatAttributeValue and formatAttributeDelta.
	 */
	private enum ValueFormat {
		NUMBER,
		PERCENT,
		RELATIVE_PERCENT
	}

	/**
	 * A title id with its name and requirement text.
	 */
	private record TitleEntry(String id, Component name, Component requirement) {
	}

	/**
	 * Tooltip lists the citizenship name and the team, and adds the active line only for the
	 * player's own faction.
	 */
	private record ValarianFactionEntry(String teamName, Component factionName, Component citizenshipName, ResourceLocation texture) {
		private List<Component> tooltip(boolean selected) {
			List<Component> lines = new ArrayList<>();
			lines.add(citizenshipName);
			lines.add(Component.m_237110_("gui.soulrend_core.factions.team", teamName).m_130940_(ChatFormatting.GRAY));
			if (selected) {
				lines.add(Component.m_237115_("gui.soulrend_core.factions.active").m_130940_(ChatFormatting.GOLD));
			}
			return lines;
		}
	}

	/**
	 * Panels the detail area can show; each title doubles as the panel's heading and shares its
	 * key with the matching menu button tooltip.
	 */
	private enum SidebarPanel {
		ATTRIBUTES(Component.m_237115_("gui.soulrend_core.menu.attributes")),
		TITLES(Component.m_237115_("gui.soulrend_core.menu.titles")),
		FACTIONS(Component.m_237115_("gui.soulrend_core.menu.factions")),
		ORIGINS(Component.m_237115_("gui.soulrend_core.menu.origins"));

		private final Component title;

		SidebarPanel(Component title) {
			this.title = title;
		}
	}

	/**
	 * A menu button's letter, tooltip, icon and the panel it activates.
	 */
	private record MenuButtonEntry(
			Component label,
			Component tooltip,
			Supplier<ItemStack> iconSupplier,
			SidebarPanel panel
	) {
	}

	private record AttributeSection(Component name, List<ValueRow> rows) {
	}

	/**
	 * Power list rectangle, shared by the hit test and the scroll limit.
	 */
	private record OriginsPowerListLayout(int x, int y, int width, int height) {
	}

	/**
	 * One label/value line in the stats or attribute tables. A non-negative statIndex makes it a
	 * stat row read from SoulrendPlayerData; otherwise the value comes from the first resolvable
	 * id in attributeIds, formatted by format.
	 */
	private record ValueRow(Component name, ValueFormat format, List<ResourceLocation> attributeIds, int statIndex) {
		private String value(LocalPlayer player) {
			if (isStat()) {
				return Integer.toString(SoulrendPlayerData.getStatLevel(player, statIndex));
			}
			return snapshot(player).displayValue();
		}

		/**
		 * Attribute tooltip: name and value, then base and modifier totals when an attribute was
		 * found, or a red missing line. The last line is the resolved id, or every candidate id
		 * when none resolved.
		 */
		private List<Component> tooltip(LocalPlayer player) {
			if (isStat()) {
				return statTooltip(player);
			}

			AttributeSnapshot snapshot = snapshot(player);
			List<Component> lines = new ArrayList<>();
			lines.add(name.m_6881_()
					.m_7220_(Component.m_237113_(": "))
					.m_7220_(Component.m_237113_(value(player)).m_130940_(ChatFormatting.GOLD)));
			if (snapshot.present()) {
				lines.add(Component.m_237110_("gui.soulrend_core.attribute_base", snapshot.baseValue()).m_130940_(ChatFormatting.GRAY));
				lines.add(Component.m_237110_("gui.soulrend_core.attribute_modifiers", snapshot.modifierValue()).m_130940_(ChatFormatting.GRAY));
			} else {
				lines.add(Component.m_237115_("gui.soulrend_core.attribute_missing").m_130940_(ChatFormatting.RED));
			}
			if (snapshot.attributeId() != null) {
				lines.add(Component.m_237113_(snapshot.attributeId().toString()).m_130940_(ChatFormatting.DARK_GRAY));
			} else {
				for (ResourceLocation id : attributeIds) {
					lines.add(Component.m_237113_(id.toString()).m_130940_(ChatFormatting.DARK_GRAY));
				}
			}
			return lines;
		}

		/**
		 * Lists the per-point bonuses of this stat. Unregistered attributes show their raw id, and
		 * amounts are signed and formatted by statBonusFormat, so 0.02 on a percent attribute
		 * reads "+2%".
		 */
		private List<Component> statTooltip(LocalPlayer player) {
			int currentLevel = SoulrendPlayerData.getStatLevel(player, statIndex);
			SoulrendStats.StatDefinition definition = SoulrendStats.clientDefinition(statIndex);
			List<Component> lines = new ArrayList<>();
			lines.add(name.m_6881_()
					.m_7220_(Component.m_237113_(": "))
					.m_7220_(Component.m_237113_(Integer.toString(currentLevel)).m_130940_(ChatFormatting.GOLD)));
			lines.add(Component.m_237115_("gui.soulrend_core.stat_bonus_per_point").m_130940_(ChatFormatting.GRAY));
			for (SoulrendStats.AttributeBonus bonus : definition.bonuses()) {
				Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(bonus.attributeId());
				Component attributeName = attribute == null ? Component.m_237113_(bonus.attributeId().toString()) : Component.m_237115_(attribute.m_22087_());
				lines.add(Component.m_237113_("  ")
						.m_7220_(attributeName)
						.m_7220_(Component.m_237113_(" "))
						.m_7220_(Component.m_237113_(formatSignedAttributeValue(bonus.amountPerPoint(), statBonusFormat(bonus.attributeId())))
								.m_130940_(ChatFormatting.GOLD)));
			}
			return lines;
		}

		/**
		 * Returns the first id that is registered and also has an instance on the player. It
		 * reports the total, the base and their difference, all formatted with this row's format.
		 * A null player or no match gives the "-" placeholder snapshot.
		 */
		private AttributeSnapshot snapshot(LocalPlayer player) {
			if (player == null) {
				return AttributeSnapshot.missing();
			}
			for (ResourceLocation id : attributeIds) {
				Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(id);
				if (attribute == null) {
					continue;
				}
				AttributeInstance instance = player.m_21051_(attribute);
				if (instance != null) {
					double total = instance.m_22135_();
					double base = instance.m_22115_();
					return new AttributeSnapshot(id, true, formatAttributeValue(total, format), formatAttributeValue(base, format), formatSignedAttributeValue(total - base, format));
				}
			}
			return AttributeSnapshot.missing();
		}

		private boolean isStat() {
			return statIndex >= 0;
		}
	}

	/**
	 * Formatted values for one attribute; missing() fills every text with "-" and marks it absent.
	 */
	private record AttributeSnapshot(ResourceLocation attributeId, boolean present, String displayValue, String baseValue, String modifierValue) {
		private static AttributeSnapshot missing() {
			return new AttributeSnapshot(null, false, "-", "-", "-");
		}
	}

	/**
	 * Rectangle with half-open bounds, so adjacent regions sharing an edge never both match. The
	 * tooltip is built only when the mouse is over the region.
	 */
	private record HoverArea(int x, int y, int width, int height, Supplier<List<Component>> tooltipSupplier) {
		private boolean contains(int mouseX, int mouseY) {
			return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
		}

		private List<Component> tooltip() {
			return tooltipSupplier.get();
		}
	}

	/**
	 * Decides by attribute id whether a per-point stat bonus prints as a percentage; any id not
	 * listed prints as a plain number.
	 */
	private static ValueFormat statBonusFormat(ResourceLocation attributeId) {
		return switch (attributeId.toString()) {
			case "attributeslib:armor_shred",
					"attributeslib:arrow_damage",
					"attributeslib:crit_chance",
					"attributeslib:experience_gained",
					"irons_spellbooks:spell_power" -> ValueFormat.PERCENT;
			default -> ValueFormat.NUMBER;
		};
	}

	/**
	 * Title list row that draws its own nine-slice background, name and status. Selection and
	 * unlock state come from suppliers, so the row follows them without being recreated. The
	 * constructor also attaches a tooltip of name and requirement.
	 */
	private static final class TitleRowButton extends Button {
		private final TitleEntry title;
		private final BooleanSupplier selectedSupplier;
		private final BooleanSupplier unlockedSupplier;

		private TitleRowButton(int x, int y, int width, int height, TitleEntry title, BooleanSupplier selectedSupplier, BooleanSupplier unlockedSupplier, OnPress onPress) {
			super(x, y, width, height, title.name(), onPress, f_252438_);
			this.title = title;
			this.selectedSupplier = selectedSupplier;
			this.unlockedSupplier = unlockedSupplier;
			this.m_257544_(Tooltip.m_257550_(title.name().m_6881_().m_7220_(Component.m_237113_(" - ")).m_7220_(title.requirement())));
		}

		@Override
		public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			// Reassigned on every draw: the row is active only when its title is unlocked and not
			// already selected.
			this.f_93623_ = unlockedSupplier.getAsBoolean() && !selectedSupplier.getAsBoolean();
			super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
		}

		@Override
		protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			boolean selected = selectedSupplier.getAsBoolean();
			boolean unlocked = unlockedSupplier.getAsBoolean();
			SoulrendGuiAssets.nineSlice(guiGraphics,
                            selected ? SoulrendGuiAssets.TITLE_ROW_SELECTED : SoulrendGuiAssets.TITLE_ROW,
                            this.m_252754_(), this.m_252907_(), this.m_5711_(), this.m_93694_());
			Component status = selected ? Component.m_237115_("gui.soulrend_core.title_status.active") : unlocked ? Component.m_237115_("gui.soulrend_core.title_status.unlocked") : Component.m_237115_("gui.soulrend_core.title_status.locked");
			// The status label gets at most 34 pixels. With width 118 and a 30-wide status, the
			// name is centred at x + 39 within 72 pixels and the status at x + 99.
			int statusWidth = Math.min(34, Minecraft.m_91087_().f_91062_.m_92852_(status));
			// Selected rows use light text. Unlocked rows turn gold when m_198029_ is true and are
			// muted otherwise, and locked rows use a darker shade.
			int color = selected ? TEXT_LIGHT : unlocked ? this.m_198029_() ? GOLD : TEXT_MUTED : 0xFF8B7A5E;
			drawLabel(guiGraphics, title.name(), this.m_252754_() + (this.m_5711_() - statusWidth - 9) / 2, this.m_252907_() + this.m_93694_() / 2, Math.max(1, this.m_5711_() - statusWidth - 16), Math.max(1, this.m_93694_() - 4), color);
			drawLabel(guiGraphics, status, this.m_252754_() + this.m_5711_() - statusWidth / 2 - 4, this.m_252907_() + this.m_93694_() / 2, Math.max(1, statusWidth), Math.max(1, this.m_93694_() - 5), selected ? GOLD : unlocked ? GREEN : TEXT_MUTED);
		}

		/**
		 * Like drawCenteredFittedString with a scale cap of 1: text only shrinks to fit and is
		 * centred on (centerX, centerY).
		 */
		private static void drawLabel(GuiGraphics guiGraphics, Component text, int centerX, int centerY, int maxWidth, int maxHeight, int color) {
			Font font = Minecraft.m_91087_().f_91062_;
			int textWidth = Math.max(1, font.m_92852_(text));
			int textHeight = Math.max(1, font.f_92710_);
			float scale = Math.min(1.0F, Math.min((float) maxWidth / textWidth, (float) maxHeight / textHeight));
			float x = centerX - textWidth * scale / 2.0F;
			float y = centerY - textHeight * scale / 2.0F;
			guiGraphics.m_280168_().m_85836_();
			guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
			guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
			guiGraphics.m_280614_(font, text, 0, 0, color, false);
			guiGraphics.m_280168_().m_85849_();
		}
	}

	/**
	 * Compact nine-slice button used for the menu rail and the stat plus and minus buttons. It is
	 * enabled and selected through suppliers, and shows either an item icon or a scaled label.
	 */
	private static final class SmallGuiButton extends Button {
		private final BooleanSupplier selectedSupplier;
		private final BooleanSupplier enabledSupplier;
		private final Supplier<ItemStack> iconSupplier;
		private final int labelXOffset;

		private SmallGuiButton(
				int x,
				int y,
				int width,
				int height,
				Component message,
				Component tooltip,
				BooleanSupplier selectedSupplier,
				BooleanSupplier enabledSupplier,
				Supplier<ItemStack> iconSupplier,
				int labelXOffset,
				OnPress onPress
		) {
			super(x, y, width, height, message, onPress, f_252438_);
			this.selectedSupplier = selectedSupplier;
			this.enabledSupplier = enabledSupplier;
			this.iconSupplier = iconSupplier;
			this.labelXOffset = labelXOffset;
			if (tooltip != null) {
				this.m_257544_(Tooltip.m_257550_(tooltip));
			}
		}

		/**
		 * Menu variant: always enabled, shows an icon, and looks selected while selectedSupplier
		 * holds.
		 */
		private static SmallGuiButton createSelected(
				int x,
				int y,
				int width,
				int height,
				Component message,
				Component tooltip,
				Supplier<ItemStack> iconSupplier,
				BooleanSupplier selectedSupplier,
				OnPress onPress
		) {
			return new SmallGuiButton(x, y, width, height, message, tooltip, selectedSupplier, () -> true, iconSupplier, 0, onPress);
		}

		/**
		 * Label-only variant with no icon; the overload below adds a horizontal label offset.
		 */
		private static SmallGuiButton create(
				int x,
				int y,
				int width,
				int height,
				Component message,
				Component tooltip,
				BooleanSupplier enabledSupplier,
				BooleanSupplier selectedSupplier,
				OnPress onPress
		) {
			return create(x, y, width, height, message, tooltip, enabledSupplier, selectedSupplier, 0, onPress);
		}

		private static SmallGuiButton create(
				int x,
				int y,
				int width,
				int height,
				Component message,
				Component tooltip,
				BooleanSupplier enabledSupplier,
				BooleanSupplier selectedSupplier,
				int labelXOffset,
				OnPress onPress
		) {
			return new SmallGuiButton(x, y, width, height, message, tooltip, selectedSupplier, enabledSupplier, null, labelXOffset, onPress);
		}

		@Override
		public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			// Enabled state is refreshed from the supplier on every draw, so a button turns on or
			// off as points and stat levels change without being recreated.
			this.f_93623_ = enabledSupplier.getAsBoolean();
			super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
		}

		@Override
		protected void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
			int x = this.m_252754_();
			int y = this.m_252907_();
			SoulrendGuiAssets.Sprite sprite;
			// The selected sprite takes priority over hover, and hover needs the button to be
			// enabled.
			if (selectedSupplier.getAsBoolean()) {
				sprite = SoulrendGuiAssets.BUTTON_SELECTED;
			} else if (this.f_93623_ && this.m_198029_()) {
				sprite = SoulrendGuiAssets.BUTTON_HOVER;
			} else {
				sprite = SoulrendGuiAssets.BUTTON_NORMAL;
			}
			int textColor = this.f_93623_ || selectedSupplier.getAsBoolean() ? TEXT_LIGHT : TEXT_MUTED;
			SoulrendGuiAssets.nineSlice(guiGraphics, sprite, x, y, this.m_5711_(), this.m_93694_());
			// Draws a 1-pixel gold outline just outside the button's bounds, as four thin
			// rectangles: top, bottom, left and right.
			if (this.f_93623_ && this.m_198029_()) {
				guiGraphics.m_280509_(x - 1, y - 1, x + this.m_5711_() + 1, y, GOLD);
				guiGraphics.m_280509_(x - 1, y + this.m_93694_(), x + this.m_5711_() + 1, y + this.m_93694_() + 1, GOLD);
				guiGraphics.m_280509_(x - 1, y, x, y + this.m_93694_(), GOLD);
				guiGraphics.m_280509_(x + this.m_5711_(), y, x + this.m_5711_() + 1, y + this.m_93694_(), GOLD);
			}
			// Without an icon, the message is drawn centred, shifted by labelXOffset and
			// SMALL_BUTTON_LABEL_Y_OFFSET, and shrunk to fit 2 pixels inside the button.
			if (iconSupplier == null) {
				drawLabel(guiGraphics, this.m_6035_(), x + this.m_5711_() / 2 + labelXOffset, y + this.m_93694_() / 2 + SMALL_BUTTON_LABEL_Y_OFFSET, Math.max(1, this.m_5711_() - 4), Math.max(1, this.m_93694_() - 2), textColor);
			} else {
				// An 18 by 16 button places the 11-pixel icon at (x + 3.5, y + 2.5). The item is
				// scaled by 0.6875, so 16 pixels become 11.
				float iconScale = SMALL_BUTTON_ICON_SIZE / 16.0F;
				guiGraphics.m_280168_().m_85836_();
				guiGraphics.m_280168_().m_252880_(x + (this.m_5711_() - SMALL_BUTTON_ICON_SIZE) / 2.0F, y + (this.m_93694_() - SMALL_BUTTON_ICON_SIZE) / 2.0F, 0.0F);
				guiGraphics.m_280168_().m_85841_(iconScale, iconScale, 1.0F);
				guiGraphics.m_280480_(iconSupplier.get(), 0, 0);
				guiGraphics.m_280168_().m_85849_();
			}
		}

		/**
		 * Same fit-and-centre logic as TitleRowButton.drawLabel, with the scale capped at 1.
		 */
		private static void drawLabel(GuiGraphics guiGraphics, Component text, int centerX, int centerY, int maxWidth, int maxHeight, int color) {
			Font font = Minecraft.m_91087_().f_91062_;
			int textWidth = Math.max(1, font.m_92852_(text));
			int textHeight = Math.max(1, font.f_92710_);
			float scale = Math.min(1.0F, Math.min((float) maxWidth / textWidth, (float) maxHeight / textHeight));
			float x = centerX - textWidth * scale / 2.0F;
			float y = centerY - textHeight * scale / 2.0F;
			guiGraphics.m_280168_().m_85836_();
			guiGraphics.m_280168_().m_252880_(x, y, 0.0F);
			guiGraphics.m_280168_().m_85841_(scale, scale, 1.0F);
			guiGraphics.m_280614_(font, text, 0, 0, color, false);
			guiGraphics.m_280168_().m_85849_();
		}
	}
}
