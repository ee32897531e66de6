/*
 * Shows a picker for one origin layer, built from a session that supplies the choices and the
 * layer flags, and hands the chosen entry back through OriginsCompat.submitOriginSelection.
 * m_7856_ computes every panel position and then builds all widgets from three fields that persist
 * between its runs: selectedCategory, currentPage and selectedChoice. These widgets are a paged
 * 7×5 icon grid, the category and gear columns on class layers, and the page and confirm buttons.
 * Category, page and choice changes update those fields and then call m_232761_. Rendering draws
 * the detail panel for selectedChoice and records the power list rectangle, which the scroll
 * handler reads back to decide what a wheel turn moves.
 */
package net.bradelin.soulrend_core.client.gui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.bradelin.soulrend_core.SoulrendCoreConfig;
import net.bradelin.soulrend_core.client.OriginsCompat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

public final class SoulrendOriginSelectionScreen extends Screen {
	private static final int GRID_COLUMNS = 7;
	private static final int GRID_ROWS = 5;
	/**
	 * Thirty-five icons per page, so page p holds filtered indices 35p to 35p+34.
	 */
	private static final int CHOICES_PER_PAGE = GRID_COLUMNS * GRID_ROWS;
	private static final int ICON_SIZE = 26;
	private static final int ICON_GAP_X = 2;
	private static final int ICON_GAP_Y = 4;
	private static final int CATEGORY_PANEL_WIDTH = 62;
	private static final int CATEGORY_PANEL_GAP = 4;
	private static final int CATEGORY_HEIGHT = 20;
	private static final int CATEGORY_GAP = 2;
	private static final int GRID_PANEL_WIDTH = 219;
	private static final int PANEL_HEIGHT = 212;
	private static final int DETAIL_PANEL_WIDTH = 176;
	private static final int PANEL_GAP = 10;
	private static final int GEAR_PANEL_WIDTH = 40;
	private static final int GEAR_PANEL_GAP = 4;
	private static final int GEAR_SLOT_SIZE = 26;
	private static final int GEAR_SLOT_GAP = 1;
	/**
	 * The control row sits below the panels: 217 plus the 20-pixel button height gives 237, which
	 * equals PANEL_HEIGHT + 25, the extra height used when centering topPos.
	 */
	private static final int CONTROL_Y_OFFSET = 217;
	private static final int TEXT_LIGHT = -1518162;
	private static final int TEXT_MUTED = -4678798;
	private static final int GOLD = -2644407;
	private static final int BRONZE = -5738694;
	private static final int ERROR = -1739917;

	private static final int POWER_SCROLL_STEP = 18;

	private final OriginsCompat.OriginSelectionSession session;
	private final List<OriginIconButton> originButtons = new ArrayList<>();
	private final List<GearItemButton> gearButtons = new ArrayList<>();

	/**
	 * Stays empty until m_7856_ fills it, and visibleChoices indexes it directly, so m_7856_ must
	 * run before anything that filters choices.
	 */
	private List<SelectionCategory> categories = List.of();
	private OriginsCompat.OriginChoice selectedChoice;
	private Component errorMessage = Component.m_237119_();
	private int selectedCategory;
	private int currentPage;
	private int categoryX;
	private int gridX;
	private int detailX;
	private int gearX;
	private int topPos;

	/**
	 * The power list fields are written during rendering by renderPowerList or
	 * resetPowerListBounds, so the scroll hit-test always uses the rectangle from the most recent
	 * frame.
	 */
	private int powerScroll;
	private int powerListX;
	private int powerListY;
	private int powerListWidth;
	private int powerListHeight;
	private int powerListContentHeight;

	public SoulrendOriginSelectionScreen(
			OriginsCompat.OriginSelectionSession session
	) {
		super(screenTitle(session));
		this.session = session;
		// Starts on the first unfiltered choice; ensureSelectedChoiceVisible may replace it once a
		// category filter exists.
		this.selectedChoice = session.choices().get(0);
	}

	@Override
	protected void m_7856_() {
		this.originButtons.clear();
		this.gearButtons.clear();

		// Example on a class layer: 66 + 219 + 10 + 176 + 44 = 515 pixels; on an 854-pixel-wide
		// screen, categoryX = 169, gridX = 235, detailX = 464 and gearX = 644. Without a class
		// layer the total is 405 and gridX equals categoryX. The category column width is reserved
		// whenever classLayer is true, even when addCategoryButtons adds no buttons.
		int categoryWidth = this.session.classLayer() ? CATEGORY_PANEL_WIDTH + CATEGORY_PANEL_GAP : 0;
		int gearWidth = this.session.classLayer()
				? GEAR_PANEL_GAP + GEAR_PANEL_WIDTH : 0;
		int totalWidth =
				categoryWidth
				+ GRID_PANEL_WIDTH
				+ PANEL_GAP
				+ DETAIL_PANEL_WIDTH
				+ gearWidth;

		this.categoryX = (this.f_96543_ - totalWidth) / 2;
		this.gridX = this.categoryX + categoryWidth;
		this.detailX = this.gridX + GRID_PANEL_WIDTH + PANEL_GAP;
		this.gearX = this.detailX + DETAIL_PANEL_WIDTH + GEAR_PANEL_GAP;
		// Example: a height of 480 gives (480 - 237) / 2 = 121 after integer division, so the
		// panels and the control row together sit centered.
		this.topPos = (this.f_96544_ - PANEL_HEIGHT - 25) / 2;

		this.categories = createCategories();
		// The category index carries over from earlier runs, so it is passed with bounds 0 and
		// size - 1 before it is used to index categories.
		this.selectedCategory = Mth.m_14045_(
				this.selectedCategory,
				0,
				this.categories.size() - 1
		);
		// Runs after createCategories because it filters through the new category list, and before
		// the button builders because they read the selectedChoice and currentPage it settles.
		ensureSelectedChoiceVisible();

		addCategoryButtons();
		addOriginButtons();
		addGearButtons();
		addPageButtons();

		// The confirm button sits 18 pixels into the detail panel, so its 140-pixel width leaves
		// 18 pixels on the right of the 176-pixel panel. Its supplier returns false, so it is
		// never drawn as selected.
		this.m_142416_(new ExcaliburButton(
				this.detailX + 18,
				this.topPos + CONTROL_Y_OFFSET,
				140,
				20,
				selectLabel(),
				() -> false,
				button -> submitSelection()
		));
	}

	@Override
	public void m_88315_(
			GuiGraphics guiGraphics,
			int mouseX,
			int mouseY,
			float partialTick
	) {
		if (this.session.showDirtBackground()) {
			this.m_280039_(guiGraphics);
		} else {
			this.m_280273_(guiGraphics);
		}

		SoulrendGuiAssets.excaliburPanel(
				guiGraphics,
				this.gridX,
				this.topPos,
				GRID_PANEL_WIDTH,
				PANEL_HEIGHT
		);

		SoulrendGuiAssets.excaliburPanel(
				guiGraphics,
				this.detailX,
				this.topPos,
				DETAIL_PANEL_WIDTH,
				PANEL_HEIGHT
		);
		if (this.session.classLayer()) {
			SoulrendGuiAssets.excaliburPanel(
					guiGraphics,
					this.gearX,
					this.topPos,
					GEAR_PANEL_WIDTH,
					PANEL_HEIGHT
			);
			renderGearHeading(guiGraphics);
		}

		renderGridHeading(guiGraphics);
		renderDetails(guiGraphics);
		// Panels and headings are drawn before the widgets so the widgets appear on top. The page
		// label and tooltips come after, and tooltips come last so nothing covers them.
		super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
		renderPageLabel(guiGraphics);
		renderHoveredChoiceTooltip(guiGraphics, mouseX, mouseY);
		renderHoveredGearTooltip(guiGraphics, mouseX, mouseY);
	}

	@Override
	public boolean m_6050_(
			double mouseX,
			double mouseY,
			double delta
	) {
		// Checked before the grid test and returns true even when the offset is already at 0 or
		// the maximum, so a wheel turn over the list never falls through. A positive delta moves
		// the list up by 18 pixels.
		if (this.isMouseOverPowerList(mouseX, mouseY)) {
			int nextScroll = Mth.m_14045_(
					this.powerScroll + (delta > 0.0D
							? -POWER_SCROLL_STEP
							: POWER_SCROLL_STEP),
					0,
					maxPowerScroll()
			);

			if (nextScroll != this.powerScroll) {
				this.powerScroll = nextScroll;
			}

			return true;
		}

		// Over the grid the wheel turns pages, but only when there are at least two pages;
		// otherwise the event goes to the superclass.
		if (mouseX >= this.gridX
				&& mouseX < this.gridX + GRID_PANEL_WIDTH
				&& mouseY >= this.topPos
				&& mouseY < this.topPos + PANEL_HEIGHT
				&& pageCount() > 1) {
			changePage(delta > 0.0D ? -1 : 1);
			return true;
		}

		return super.m_6050_(mouseX, mouseY, delta);
	}

	@Override
	public boolean m_7933_(
			int keyCode,
			int scanCode,
			int modifiers
	) {
		// Enter or keypad enter confirms the selection
		if (keyCode == 257 || keyCode == 335) {
			submitSelection();
			return true;
		}

		// Left arrow
		if (keyCode == 263) {
			changePage(-1);
			return true;
		}

		// Right arrow
		if (keyCode == 262) {
			changePage(1);
			return true;
		}

		return super.m_7933_(keyCode, scanCode, modifiers);
	}

	@Override
	public boolean m_6913_() {
		return false;
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	private void addOriginButtons() {
		List<OriginsCompat.OriginChoice> choices = visibleChoices();
		int firstChoice = this.currentPage * CHOICES_PER_PAGE;
		int lastChoice = Math.min(
				firstChoice + CHOICES_PER_PAGE,
				choices.size()
		);

		// Example: filtered index 40 on page 1 is slot 5, which is column 5, row 0, at x = gridX +
		// 12 + 5 × 28. The last column ends at 12 + 6 × 28 + 26 = 206 and the last row at 23 + 4 ×
		// 30 + 26 = 169, both inside the 219 × 212 panel.
		for (int index = firstChoice; index < lastChoice; index++) {
			int pageIndex = index - firstChoice;
			int column = pageIndex % GRID_COLUMNS;
			int row = pageIndex / GRID_COLUMNS;

			OriginsCompat.OriginChoice choice = choices.get(index);
			// The selected state compares references with selectedChoice, so the highlight follows
			// selection changes without rebuilding this button.
			OriginIconButton button = new OriginIconButton(
					this.gridX + 12 + column * (ICON_SIZE + ICON_GAP_X),
					gridY() + row * (ICON_SIZE + ICON_GAP_Y),
					choice,
					() -> this.selectedChoice == choice,
					pressed -> selectChoice(choice)
			);

			this.originButtons.add(button);
			this.m_142416_(button);
		}
	}

	private void addCategoryButtons() {
		if (!hasCategorySelector()) {
			return;
		}

		// Category buttons start 7 pixels below the panel top and step down 22 pixels each (20
		// high plus a 2-pixel gap).
		int y = this.topPos + 7;
		for (int index = 0; index < this.categories.size(); index++) {
			int categoryIndex = index;
			this.m_142416_(new ExcaliburButton(
					this.categoryX,
					y,
					CATEGORY_PANEL_WIDTH,
					CATEGORY_HEIGHT,
					this.categories.get(index).name(),
					() -> this.selectedCategory == categoryIndex,
					button -> changeCategory(categoryIndex)
			));
			y += CATEGORY_HEIGHT + CATEGORY_GAP;
		}
	}

	private void addGearButtons() {
		if (!this.session.classLayer()) {
			return;
		}

		// Gear is looked up only for selectedChoice at build time, so the gear column reflects the
		// choice that was selected when m_7856_ last ran.
		List<ItemStack> gear = SoulrendClassGear.forChoice(this.selectedChoice);

		for (int index = 0; index < gear.size(); index++) {
			// Slots start at gearX + 7, which centers the 26-pixel slot in the 40-pixel column.
			// They step down 27 pixels each, so indices 0 to 6 end by 23 + 6 × 27 + 26 = 211,
			// within the 212-pixel panel.
			GearItemButton button = new GearItemButton(
					this.gearX + GEAR_SLOT_GAP + 6,
					this.topPos + 23 + index * (GEAR_SLOT_SIZE
							+ GEAR_SLOT_GAP),
					gear.get(index)
			);
			this.gearButtons.add(button);
			this.m_142416_(button);
		}
	}

	private void addPageButtons() {
		// With one page there are no arrow buttons; renderPageLabel still draws the page text
		// between where the arrows would be.
		if (pageCount() <= 1) {
			return;
		}

		int y = this.topPos + CONTROL_Y_OFFSET;
		this.m_142416_(new ExcaliburButton(
				this.gridX,
				y,
				20,
				20,
				Component.m_237113_("<"),
				() -> false,
				button -> changePage(-1)
		));

		this.m_142416_(new ExcaliburButton(
				this.gridX + GRID_PANEL_WIDTH - 20,
				y,
				20,
				20,
				Component.m_237113_(">"),
				() -> false,
				button -> changePage(1)
		));
	}

	private void renderGridHeading(GuiGraphics guiGraphics) {
		// The header is inset 7 pixels and is 14 pixels narrower than the grid, so it is centered
		// in the panel.
		renderSectionHeader(
				guiGraphics,
				Component.m_237110_(
						"gui.soulrend_core.origin_selector.available",
						this.session.layerName()
				),
				this.gridX + GEAR_SLOT_GAP + 6,
				this.topPos + 7,
				GRID_PANEL_WIDTH - 14
		);
	}

	private void renderGearHeading(GuiGraphics guiGraphics) {
		renderSectionHeader(
				guiGraphics,
				Component.m_237115_("gui.soulrend_core.origin_selector.gear"),
				this.gearX + 4,
				this.topPos + 7,
				GEAR_PANEL_WIDTH - 8
		);
	}

	private void renderDetails(GuiGraphics guiGraphics) {
		OriginsCompat.OriginChoice choice = this.selectedChoice;
		int contentX = this.detailX + 9;
		int contentWidth = DETAIL_PANEL_WIDTH - 18;

		renderSectionHeader(
				guiGraphics,
				Component.m_237115_("gui.soulrend_core.origin_selector.details"),
				this.detailX + 7,
				this.topPos + 7,
				DETAIL_PANEL_WIDTH - 14
		);

		guiGraphics.m_280480_(choice.icon(), contentX, this.topPos + 24);

		drawFittedString(
				guiGraphics,
				choice.name(),
				contentX + 22,
				this.topPos + 25,
				contentWidth - 22,
				GOLD
		);

		// The impact line is skipped when its text is blank, leaving empty space above the
		// description rather than moving it up.
		if (!choice.impact().getString().isBlank()) {
			drawFittedString(
					guiGraphics,
					choice.impact(),
					contentX + 22,
					this.topPos + 37,
					contentWidth - 22,
					TEXT_MUTED
			);
		}

		// The description is capped at four 10-pixel lines starting at offset 50, so it ends by
		// offset 90, before the powers header at 96.
		drawWrappedString(
				guiGraphics,
				choice.description(),
				contentX,
				this.topPos + 50,
				contentWidth,
				4,
				TEXT_MUTED
		);

		renderSectionHeader(
				guiGraphics,
				Component.m_237115_("gui.soulrend_core.origin_selector.powers"),
				this.detailX + 7,
				this.topPos + 96,
				DETAIL_PANEL_WIDTH - 14
		);

		// With no powers the list rectangle is zeroed, so isMouseOverPowerList returns false and
		// wheel turns over the old area no longer scroll anything.
		if (choice.powers().isEmpty()) {
			resetPowerListBounds();
			guiGraphics.m_280614_(
					this.f_96547_,
					Component.m_237115_("gui.soulrend_core.origin_selector.no_powers"),
					contentX,
					this.topPos + 111,
					TEXT_MUTED,
					false
			);
		} else {
			renderPowerList(
					guiGraphics,
					choice.powers(),
					contentX,
					this.topPos + 111,
					contentWidth,
					this.topPos + PANEL_HEIGHT - 8
			);
		}

		if (!this.errorMessage.getString().isBlank()) {
			drawCenteredFittedString(
					guiGraphics,
					this.errorMessage,
					this.detailX + DETAIL_PANEL_WIDTH / 2,
					this.topPos + PANEL_HEIGHT - 12,
					DETAIL_PANEL_WIDTH - 14,
					ERROR
			);
		}
	}

	private void renderPowerList(
			GuiGraphics guiGraphics,
			List<OriginsCompat.PowerDisplay> powers,
			int x,
			int y,
			int width,
			int bottomY
	) {
		this.powerListX = x;
		this.powerListY = y;
		this.powerListWidth = width;
		this.powerListHeight = Math.max(0, bottomY - y);
		// Content is measured with width - 5, the same width the drawing loop wraps with, so the
		// measured height matches what is drawn.
		this.powerListContentHeight = powerListContentHeight(
				powers,
				width - 5
		);
		// The offset is recomputed against the current content each frame, so switching to a
		// shorter power list cannot leave it scrolled past the end.
		this.powerScroll = Mth.m_14045_(
				this.powerScroll,
				0,
				maxPowerScroll()
		);

		if (this.powerListHeight <= 0) {
			return;
		}

		// The call with the list rectangle before the loop is paired with the no-argument call
		// after it, and the two must stay balanced.
		guiGraphics.m_280588_(x, y, x + width, y + this.powerListHeight);

		int cursorY = y - this.powerScroll;
		for (OriginsCompat.PowerDisplay power : powers) {
			List<String> descriptionLines = powerDescriptionLines(
					power,
					width - 5
			);

			// Each power takes an 11-pixel name line, 10 pixels per description line and a 5-pixel
			// gap. This layout must match powerListContentHeight or scrolling stops at the wrong
			// place.
			drawFittedString(
					guiGraphics,
					power.name(),
					x,
					cursorY,
					width - 6,
					GOLD
			);
			cursorY += 11;

			for (String line : descriptionLines) {
				guiGraphics.m_280056_(
						this.f_96547_,
						line,
						x,
						cursorY,
						TEXT_MUTED,
						false
				);
				cursorY += 10;
			}

			cursorY += 5;
		}

		guiGraphics.m_280618_();

		int maxScroll = maxPowerScroll();
		if (maxScroll > 0) {
			// Example: with a 93-pixel list and 200 pixels of content, the thumb is max(8, 8649 /
			// 200) = 43 pixels and maxScroll is 107. At scroll 107 the thumb top is at y + 107 ×
			// 50 / 107 = y + 50, so its bottom lands at the list bottom. maxScroll > 0 means
			// content exceeds the list height, so the divisor is positive.
			int scrollbarHeight = Math.max(
					8,
					this.powerListHeight * this.powerListHeight
							/ this.powerListContentHeight
			);
			int scrollbarY = y
					+ this.powerScroll
					* (this.powerListHeight - scrollbarHeight)
					/ maxScroll;

			// Both the track and the thumb occupy the rightmost 2 pixels, inside the area that
			// power names, fitted to width - 6, leave free.
			guiGraphics.m_280509_(
					x + width - 2,
					y,
					x + width,
					y + this.powerListHeight,
					0x663B291A
			);
			guiGraphics.m_280509_(
					x + width - 2,
					scrollbarY,
					x + width,
					scrollbarY + scrollbarHeight,
					BRONZE
			);
		}
	}

	private void renderPageLabel(GuiGraphics guiGraphics) {
		Component page = Component.m_237110_(
				"gui.soulrend_core.origin_selector.page",
				this.currentPage + 1,
				pageCount()
		);

		guiGraphics.m_280653_(
				this.f_96547_,
				page,
				this.gridX + GRID_PANEL_WIDTH / 2,
				this.topPos + CONTROL_Y_OFFSET + 6,
				TEXT_LIGHT
		);
	}

	private void renderHoveredChoiceTooltip(
			GuiGraphics guiGraphics,
			int mouseX,
			int mouseY
	) {
		// Stops at the first button under the cursor, so at most one choice tooltip is drawn per
		// frame.
		for (OriginIconButton button : this.originButtons) {
			if (button.m_5953_(mouseX, mouseY)) {
				guiGraphics.m_280557_(
						this.f_96547_,
						button.choice.name(),
						mouseX,
						mouseY
				);
				return;
			}
		}
	}

	private void renderHoveredGearTooltip(
			GuiGraphics guiGraphics,
			int mouseX,
			int mouseY
	) {
		for (GearItemButton button : this.gearButtons) {
			if (button.m_5953_(mouseX, mouseY)) {
				guiGraphics.m_280153_(
						this.f_96547_,
						button.stack,
						mouseX,
						mouseY
				);
				return;
			}
		}
	}

	private void renderSectionHeader(
			GuiGraphics guiGraphics,
			Component title,
			int x,
			int y,
			int width
	) {
		// The header strip is 11 pixels high. Its title sits 2 pixels down and is fitted 8 pixels
		// narrower than the strip so it keeps a 4-pixel margin on each side.
		SoulrendGuiAssets.nineSlice(
				guiGraphics,
				SoulrendGuiAssets.SECTION_HEADER,
				x,
				y,
				width,
				11
		);
		drawCenteredFittedString(
				guiGraphics,
				title,
				x + width / 2,
				y + 2,
				width - 8,
				TEXT_LIGHT
		);
	}

	private void selectChoice(OriginsCompat.OriginChoice choice) {
		// Reselecting the current choice does nothing. A new choice resets the power scroll and
		// clears any submit error before m_232761_ is called.
		if (this.selectedChoice != choice) {
			this.selectedChoice = choice;
			this.powerScroll = 0;
			this.errorMessage = Component.m_237119_();
			this.m_232761_();
		}
	}

	private void changeCategory(int categoryIndex) {
		if (categoryIndex != this.selectedCategory) {
			this.selectedCategory = categoryIndex;
			// Changing category goes back to page 0, and ensureSelectedChoiceVisible swaps the
			// selection if the current choice is filtered out.
			this.currentPage = 0;
			ensureSelectedChoiceVisible();
			this.m_232761_();
		}
	}

	private void submitSelection() {
		// A false result only sets the error line, which stays until a different choice is
		// selected; a true result changes nothing on this screen.
		if (!OriginsCompat.submitOriginSelection(
				this.session,
				this.selectedChoice
		)) {
			this.errorMessage = Component.m_237115_(
					"gui.soulrend_core.origin_selector.submit_failed"
			);
		}
	}

	private void changePage(int amount) {
		int pages = pageCount();
		if (pages <= 1) {
			return;
		}

		// Adding pages before the modulo keeps the sum non-negative for amount -1. Example: with
		// three pages, going back from page 0 gives (0 - 1 + 3) % 3 = 2, so paging wraps in both
		// directions.
		int nextPage = (this.currentPage + amount + pages) % pages;
		if (nextPage != this.currentPage) {
			this.currentPage = nextPage;
			this.m_232761_();
		}
	}

	private int pageCount() {
		// This is ceiling division with a floor of one page. Example: 36 choices give (36 + 34) /
		// 35 = 2 pages, and 0 choices still give 1.
		return Math.max(
				1,
				(visibleChoices().size() + CHOICES_PER_PAGE - 1)
						/ CHOICES_PER_PAGE
		);
	}

	private List<SelectionCategory> createCategories() {
		// Non-class layers get a single category that accepts every choice, so visibleChoices
		// returns the full list.
		if (!this.session.classLayer()) {
			return List.of(new SelectionCategory(
					this.session.layerName(),
					choice -> true
			));
		}

		// On class layers, All comes first and is the only category that can hold random choices.
		// Configured categories follow in configuration order, then Other.
		List<SelectionCategory> result = new ArrayList<>();
		result.add(new SelectionCategory(
				Component.m_237115_("gui.soulrend_core.origin_selector.category.all"),
				choice -> true
		));

		// IDs are gathered from every configured category, including ones skipped below for having
		// no matching choice, so those origins are also kept out of Other.
		Set<ResourceLocation> assignedOrigins = new HashSet<>();
		for (SoulrendCoreConfig.OriginClassCategory configuredCategory
				: SoulrendCoreConfig.originClassCategories()) {
			assignedOrigins.addAll(configuredCategory.originIds());

			boolean categoryExists = this.session.choices().stream().anyMatch(
					choice -> !choice.random()
							&& configuredCategory.contains(choice.id())
			);

			if (categoryExists) {
				result.add(new SelectionCategory(
						Component.m_237113_(configuredCategory.name()),
						choice -> !choice.random()
								&& configuredCategory.contains(choice.id())
				));
			}
		}

		boolean otherExists = this.session.choices().stream().anyMatch(
				choice -> !choice.random()
						&& !assignedOrigins.contains(choice.id())
		);

		if (otherExists) {
			result.add(new SelectionCategory(
					Component.m_237115_("gui.soulrend_core.origin_selector.category.other"),
					choice -> !choice.random()
							&& !assignedOrigins.contains(choice.id())
			));
		}

		return result.isEmpty()
				? List.of(new SelectionCategory(
						this.session.layerName(),
						choice -> true
				))
				: List.copyOf(result);
	}

	private void ensureSelectedChoiceVisible() {
		List<OriginsCompat.OriginChoice> choices = visibleChoices();
		// When the filter hides the current choice, the first visible one is taken and the power
		// scroll is reset. The page is not moved to show the selection; it is only kept within the
		// page count.
		if (!choices.contains(this.selectedChoice)) {
			this.selectedChoice = choices.get(0);
			this.powerScroll = 0;
		}

		this.currentPage = Mth.m_14045_(this.currentPage, 0, pageCount() - 1);
	}

	private List<OriginsCompat.OriginChoice> visibleChoices() {
		Predicate<OriginsCompat.OriginChoice> filter =
				this.categories.get(this.selectedCategory).filter();
		return this.session.choices().stream().filter(filter).toList();
	}

	private boolean hasCategorySelector() {
		return this.session.classLayer() && this.categories.size() > 1;
	}

	private int gridY() {
		return this.topPos + 23;
	}

	private boolean isMouseOverPowerList(
			double mouseX,
			double mouseY
	) {
		return mouseX >= this.powerListX
				&& mouseX < this.powerListX + this.powerListWidth
				&& mouseY >= this.powerListY
				&& mouseY < this.powerListY + this.powerListHeight;
	}

	private int powerListContentHeight(
			List<OriginsCompat.PowerDisplay> powers,
			int width
	) {
		int height = 0;

		for (OriginsCompat.PowerDisplay power : powers) {
			// For example, a power whose description wraps to 2 lines adds 11 + 20 + 5 = 36
			// pixels.
			height += 11
					+ powerDescriptionLines(power, width).size() * 10
					+ 5;
		}

		return height;
	}

	private List<String> powerDescriptionLines(
			OriginsCompat.PowerDisplay power,
			int width
	) {
		String description = power.description().getString();
		// A blank description falls back to a translated placeholder, so every power takes at
		// least one description line.
		if (description.isBlank()) {
			description = Component.m_237115_(
					"gui.soulrend_core.origin_selector.no_power_description"
			).getString();
		}

		// Power descriptions use Integer.MAX_VALUE as the line cap, so they never get the "..."
		// cut-off; the list scrolls instead.
		return wrappedLines(
				description,
				width,
				Integer.MAX_VALUE
		);
	}

	private int maxPowerScroll() {
		return Math.max(
				0,
				this.powerListContentHeight - this.powerListHeight
		);
	}

	private void resetPowerListBounds() {
		this.powerListX = 0;
		this.powerListY = 0;
		this.powerListWidth = 0;
		this.powerListHeight = 0;
		this.powerListContentHeight = 0;
		this.powerScroll = 0;
	}

	private void drawFittedString(
			GuiGraphics guiGraphics,
			Component text,
			int x,
			int y,
			int maxWidth,
			int color
	) {
		String value = fittedString(text.getString(), maxWidth);
		guiGraphics.m_280056_(this.f_96547_, value, x, y, color, false);
	}

	private void drawCenteredFittedString(
			GuiGraphics guiGraphics,
			Component text,
			int centerX,
			int y,
			int maxWidth,
			int color
	) {
		String value = fittedString(text.getString(), maxWidth);
		guiGraphics.m_280056_(
				this.f_96547_,
				value,
				centerX - this.f_96547_.m_92895_(value) / 2,
				y,
				color,
				false
		);
	}

	private String fittedString(String value, int maxWidth) {
		// Text that fits is returned unchanged. Otherwise it is cut to maxWidth minus the width of
		// "...", and "..." is appended so the result fits in maxWidth.
		if (this.f_96547_.m_92895_(value) <= maxWidth) {
			return value;
		}

		return this.f_96547_.m_92834_(
				value,
				Math.max(0, maxWidth - this.f_96547_.m_92895_("..."))
		) + "...";
	}

	private void drawWrappedString(
			GuiGraphics guiGraphics,
			Component text,
			int x,
			int y,
			int maxWidth,
			int maxLines,
			int color
	) {
		List<String> lines = wrappedLines(
				text.getString(),
				maxWidth,
				maxLines
		);

		for (int index = 0; index < lines.size(); index++) {
			guiGraphics.m_280056_(
					this.f_96547_,
					lines.get(index),
					x,
					y + index * 10,
					color,
					false
			);
		}
	}

	private List<String> wrappedLines(
			String text,
			int maxWidth,
			int maxLines
	) {
		List<String> lines = new ArrayList<>();
		String source = text == null ? "" : text;
		// The -1 limit keeps trailing empty paragraphs. An empty or all-space paragraph adds no
		// line, so blank lines in the text do not add vertical space.
		String[] paragraphs = source.split("\\n", -1);

		for (String paragraph : paragraphs) {
			String remaining = paragraph.trim();

			while (!remaining.isEmpty() && lines.size() < maxLines) {
				boolean lastLine = lines.size() == maxLines - 1;
				String line = this.f_96547_.m_92834_(remaining, maxWidth);

				// When not even one character fits, one character is taken anyway, so remaining
				// always shrinks and the loop ends.
				if (line.isEmpty()) {
					line = remaining.substring(0, 1);
				} else if (line.length() < remaining.length()) {
					// Break at the last space that still fits
					int lastSpace = line.lastIndexOf(' ');
					// A break is made only at a space after the first character. A line with no
					// such space is cut mid-word at the width limit.
					if (lastSpace > 0) {
						line = line.substring(0, lastSpace);
					}
				}

				// Trimming drops the space at the break, so the next line does not start with a
				// space.
				remaining = remaining.substring(line.length()).trim();

				// Only the last allowed line is marked: if text remains, "..." is appended and the
				// result is refitted to maxWidth.
				if (lastLine && !remaining.isEmpty()) {
					line = fittedString(line + "...", maxWidth);
				}

				lines.add(line);
			}

			// Once the cap is reached, later paragraphs are skipped entirely.
			if (lines.size() >= maxLines) {
				break;
			}
		}

		return lines;
	}

	private Component selectLabel() {
		// The race check comes first, so a session that reports both race and class layers gets
		// the race label.
		if (this.session.raceLayer()) {
			return Component.m_237115_(
					"gui.soulrend_core.origin_selector.confirm_race"
			);
		}
		if (this.session.classLayer()) {
			return Component.m_237115_(
					"gui.soulrend_core.origin_selector.confirm_class"
			);
		}
		return Component.m_237115_(
				"gui.soulrend_core.origin_selector.confirm_selection"
		);
	}

	/**
	 * This is static because the constructor calls it inside super(...), before any instance field
	 * is set. A non-blank configured title takes precedence over the layer-name title.
	 */
	private static Component screenTitle(
			OriginsCompat.OriginSelectionSession session
	) {
		if (!session.configuredTitle().getString().isBlank()) {
			return session.configuredTitle();
		}
		return Component.m_237110_(
				"gui.soulrend_core.origin_selector.layer_title",
				session.layerName()
		);
	}

	private static void drawImpact(
			GuiGraphics guiGraphics,
			int x,
			int y,
			int impactValue,
			boolean highlighted,
			boolean random
	) {
		// Random choices cycle through the bar count over time
		int visibleBars = random
				? (int)((System.currentTimeMillis() / 500L) % 4L)
				: Mth.m_14045_(impactValue, 0, 3);
		// Example: a non-random impact of 5 is held within 0 to 3, lighting all three bars. A
		// random choice steps through 0, 1, 2 and 3 lit bars every 500 milliseconds.
		int activeColor = highlighted
				? 0xFFFFD67B
				: GOLD;

		// The bars are 2 × 3 pixels with a 3-pixel stride, so they start at x, x + 3 and x + 6.
		// Unlit bars use the fixed dark color.
		for (int index = 0; index < 3; index++) {
			int color = index < visibleBars
					? activeColor
					: 0xFF342319;
			guiGraphics.m_280509_(
					x + index * 3,
					y,
					x + index * 3 + 2,
					y + 3,
					color
			);
		}
	}

	/**
	 * A button whose selected state comes from a supplier, so category buttons reflect
	 * selectedCategory on every frame. It is highlighted when selected or when m_198029_ returns
	 * true, and its label turns gold only when selected.
	 */
	private static final class ExcaliburButton extends Button {
		private final BooleanSupplier selectedSupplier;

		private ExcaliburButton(
				int x,
				int y,
				int width,
				int height,
				Component message,
				BooleanSupplier selectedSupplier,
				OnPress onPress
		) {
			super(x, y, width, height, message, onPress, f_252438_);
			this.selectedSupplier = selectedSupplier;
		}

		@Override
		protected void m_87963_(
				GuiGraphics guiGraphics,
				int mouseX,
				int mouseY,
				float partialTick
		) {
			boolean selected = this.selectedSupplier.getAsBoolean();
			SoulrendGuiAssets.excaliburButton(
					guiGraphics,
					this.m_252754_(),
					this.m_252907_(),
					this.m_5711_(),
					this.m_93694_(),
					selected || this.m_198029_(),
					this.f_93623_
			);
			drawButtonLabel(
					guiGraphics,
					this.m_6035_(),
					this.m_252754_(),
					this.m_252907_(),
					this.m_5711_(),
					this.m_93694_(),
					selected
							? GOLD
							: TEXT_LIGHT
			);
		}
	}

	private static final class OriginIconButton extends Button {
		private final OriginsCompat.OriginChoice choice;
		private final BooleanSupplier selectedSupplier;

		private OriginIconButton(
				int x,
				int y,
				OriginsCompat.OriginChoice choice,
				BooleanSupplier selectedSupplier,
				OnPress onPress
		) {
			super(
					x,
					y,
					ICON_SIZE,
					ICON_SIZE,
					choice.name(),
					onPress,
					f_252438_
			);

			this.choice = choice;
			this.selectedSupplier = selectedSupplier;
		}

		@Override
		protected void m_87963_(
				GuiGraphics guiGraphics,
				int mouseX,
				int mouseY,
				float partialTick
		) {
			boolean selected = this.selectedSupplier.getAsBoolean();
			// A selected icon gets a gold outline and any other highlighted icon a bronze one. The
			// impact bars also use the brighter color when highlighted.
			boolean highlighted = selected || this.m_198029_();

			SoulrendGuiAssets.excaliburSlot(
					guiGraphics,
					this.m_252754_(),
					this.m_252907_(),
					this.m_5711_(),
					this.m_93694_()
			);
			if (highlighted) {
				guiGraphics.m_280637_(
						this.m_252754_(),
						this.m_252907_(),
						this.m_5711_(),
						this.m_93694_(),
						selected
								? GOLD
								: BRONZE
				);
			}

			// The 5-pixel inset centers a 16-pixel item icon in the 26-pixel slot.
			guiGraphics.m_280480_(
					this.choice.icon(),
					this.m_252754_() + 5,
					this.m_252907_() + 5
			);

			drawImpact(
					guiGraphics,
					this.m_252754_() + 2,
					this.m_252907_() + 2,
					this.choice.impactValue(),
					highlighted,
					this.choice.random()
			);
		}
	}

	private static final class GearItemButton extends Button {
		private final ItemStack stack;

		private GearItemButton(
				int x,
				int y,
				ItemStack stack
		) {
			// The press handler is empty, so these slots only display an item and provide a hover
			// tooltip.
			super(
					x,
					y,
					GEAR_SLOT_SIZE,
					GEAR_SLOT_SIZE,
					stack.m_41786_(),
					button -> {
					},
					f_252438_
			);

			this.stack = stack;
		}

		@Override
		protected void m_87963_(
				GuiGraphics guiGraphics,
				int mouseX,
				int mouseY,
				float partialTick
		) {
			SoulrendGuiAssets.excaliburSlot(
					guiGraphics,
					this.m_252754_(),
					this.m_252907_(),
					this.m_5711_(),
					this.m_93694_()
			);
			if (this.m_198029_()) {
				guiGraphics.m_280637_(
						this.m_252754_(),
						this.m_252907_(),
						this.m_5711_(),
						this.m_93694_(),
						BRONZE
				);
			}

			guiGraphics.m_280480_(
					this.stack,
					this.m_252754_() + 5,
					this.m_252907_() + 5
			);
			guiGraphics.m_280370_(
					Minecraft.m_91087_().f_91062_,
					this.stack,
					this.m_252754_() + 5,
					this.m_252907_() + 5
			);
		}
	}

	/**
	 * Pairs the label shown on a category button with the predicate that visibleChoices applies to
	 * the session's choices.
	 */
	private record SelectionCategory(
			Component name,
			Predicate<OriginsCompat.OriginChoice> filter
	) {
	}

	private static void drawButtonLabel(
			GuiGraphics guiGraphics,
			Component text,
			int x,
			int y,
			int width,
			int height,
			int color
	) {
		Font font = Minecraft.m_91087_().f_91062_;
		String value = text.getString();

		// This keeps 3 pixels of padding on each side; an over-wide label is cut and given "...",
		// as fittedString does.
		if (font.m_92895_(value) > width - 6) {
			value = font.m_92834_(
					value,
					Math.max(0, width - 6 - font.m_92895_("..."))
			) + "...";
		}

		int textX = x + (width - font.m_92895_(value)) / 2;
		// The label is centered vertically using the font line height from f_92710_, then shifted
		// down one pixel.
		int textY = y + (height - font.f_92710_) / 2 + 1;
		guiGraphics.m_280056_(font, value, textX, textY, color, false);
	}
}
