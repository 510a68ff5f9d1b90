/*
 * Builds the battle menu: a left column for multiplayer (honor count, tip and a paid match search)
 * and a right column with a vertically scrolling campaign map holding one panel per level status
 * from the game's pending data. Panels are placed from fixed coordinate tables scaled to the map
 * art, and each panel gets a SlotSelectListener. Selecting a panel sets selectedSlot, moves the
 * shared attack button and arrow next to it, and fills the loot panel. BattleAttackListener then
 * reads selectedSlot, skin3 and worldManager to start the attack, while CloseListener and the back
 * key return to the main menu.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.game.CommandBatcher;
import com.prirevik.greedforgloryt1.game.building.ResourceEconomy;
import com.prirevik.greedforgloryt1.game.world.WorldManager;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.LevelStatus;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.ui.BattleMenuPanel;
import com.prirevik.greedforgloryt1.ui.MaxSizeGroup;
import com.prirevik.greedforgloryt1.ui.TextureRegionUtil;

import java.util.List;

public class BattleMenuScreen extends BaseScreen {
	private Table rootTable;
	/**
	 * One attack button shared by all level panels; it stays hidden until a panel is selected and
	 * is then moved under that panel.
	 */
	TextButton attackButton;
	Image arrowImage;
	Table lootPanel;
	private ButtonGroup slotGroup;
	/**
	 * Level chosen by SlotSelectListener; it stays null until then, which keeps
	 * BattleAttackListener inactive.
	 */
	LevelStatus selectedSlot;
	Label lootCoinsLabel;
	Label lootIronLabel;
	Label lootDiamondsLabel;
	private ScrollPane scrollPane;
	private Table scrollContent;
	private MaxSizeGroup slotContainer;
	private Table campaignTable;
	/**
	 * Second skin passed in by the caller; labels and text buttons use it, while the inherited
	 * skin supplies drawables and button styles.
	 */
	Skin skin3;
	WorldManager worldManager;

	/**
	 * Slot centers in the map art's 778×863 reference space, with y measured down from the tile
	 * top. Index 0 serves the first level, indices 1–10 repeat for each later block of ten levels,
	 * and index 11 serves level 51 only.
	 */
	private static final float[] slotX = new float[] { 125.0F, 216.0F, 426.0F, 627.0F, 564.0F, 142.0F, 433.0F, 650.0F, 615.0F, 397.0F, 139.0F, 211.0F };
	private static final float[] slotY = new float[] { 224.0F, 96.0F, 163.0F, 164.0F, 342.0F, 397.0F, 494.0F, 585.0F, 750.0F, 761.0F, 727.0F, 90.0F };

	public BattleMenuScreen(MainGame game, WorldManager worldManager, Skin skin3) {
		super(game, "battlemenu");
		this.skin3 = skin3;
		this.worldManager = worldManager;
		// Queued here so the sound that BattleAttackListener plays is loaded with this screen and
		// unloaded by dispose.
		this.queueAsset("sound/OffToAttack.ogg", Sound.class);
	}

	@Override
	public void createUi() {
		super.createUi();
		this.rootTable = new Table();
		this.rootTable.setFillParent(true);
		this.rootGroup.addActor(this.rootTable);
		this.game.getAssets();
		this.rootTable.top();
		Stack rootStack = new Stack();
		this.rootTable.add(rootStack).expand().fill();
		this.arrowImage = new Image(this.skin.getDrawable("tutorial/tutorial_arrow"));
		this.arrowImage.setRotation(-45.0F);
		this.arrowImage.setVisible(false);
		// The tutorial arrow is shown whenever the tutorial is unfinished; SlotSelectListener
		// moves it next to the attack button.
		if(this.game.getPendingData().tutorialStep != TutorialStep.END) {
			this.arrowImage.setVisible(true);
		}

		Drawable bgDrawable = TextureRegionUtil.getPaddedDrawable(this.skin, "battlemenu_bg");
		Image bgImage = new Image(bgDrawable, Scaling.stretch);
		Table bgTable = new Table();
		bgTable.add(bgImage).expand().fill();
		rootStack.add(bgTable);
		Table contentTable = new Table();
		Table leftColumn = new Table();
		Table rightColumn = new Table();
		contentTable.add(leftColumn).expand().fill();
		// The right column takes a fixed fraction of the window width, and the left column takes
		// the rest through expand.
		contentTable.add(rightColumn).width(0.6539658F * Gdx.graphics.getWidth());
		Label titleLabel = new Label(Localization.getGenericString("MULTIPLAYER"), this.skin3, "popup-title");
		leftColumn.add(titleLabel);
		leftColumn.row();
		Stack honorStack = new Stack();
		Table honorContent = new Table();
		honorStack.add(new Image(this.skin.getDrawable("battle_menu/battlemenu_honor_bg")));
		honorStack.add(honorContent);
		Drawable honorDrawable = this.skin.getDrawable("common/icon_honor");
		// The negative left pad shifts the icon left by 15% of its own width, over the
		// background's edge.
		honorContent.add(new Image(honorDrawable)).padLeft(-honorDrawable.getMinWidth() * 0.15F);
		Table honorTextTable = new Table();
		honorTextTable.add(new Label(Localization.getGenericString("HONOR_LABEL"), this.skin3, "attack-damage")).expandX();
		Label honorLabel = new Label(numberFormat.format(this.game.getCityState().getGems()), this.skin3, "attack-honor");
		honorTextTable.row();
		honorTextTable.add(honorLabel).expandX();
		honorContent.add(honorTextTable).expandX();
		leftColumn.add(honorStack);
		leftColumn.row();
		Stack tipStack = new Stack();
		Drawable tipDrawable = this.skin.getDrawable("battle_menu/battlemenu_tip_bg");
		tipStack.add(new Image(tipDrawable));
		Label tipLabel = new Label(Localization.getGenericString("BATTLEMENU_TIP"), this.skin3, "battle-menu-tip");
		tipLabel.setWrap(true);
		tipLabel.setAlignment(1, 1);
		Table tipTable = new Table();
		tipTable.add(tipLabel).expand().fill().width(tipDrawable.getMinWidth()).height(tipDrawable.getMinHeight());
		tipStack.add(tipTable);
		leftColumn.add(tipStack).expandY().bottom().padBottom(10.0F);
		leftColumn.row();
		Stack searchStack = new Stack();
		Button searchButton = new Button(this.skin, "battle_search");
		// The search button stays disabled until the tutorial ends, although its listener is still
		// attached.
		if(this.game.getPendingData().tutorialStep != TutorialStep.END) {
			searchButton.setDisabled(true);
		}

		searchButton.addListener(new BattleSearchListener(this));
		// At score 1 the whole multiplayer side is hidden, leaving only the campaign map.
		if(this.worldManager.getScore() == 1) {
			titleLabel.setVisible(false);
			honorStack.setVisible(false);
			searchStack.setVisible(false);
			tipStack.setVisible(false);
		}

		searchStack.add(searchButton);
		Table searchTextTable = (new Table()).padBottom(10.0F).padTop(10.0F);
		searchTextTable.setTouchable(Touchable.disabled);
		Table searchCostTable = (new Table()).top();
		// The search cost shown is the gold amount that ResourceEconomy returns for the current
		// score.
		searchCostTable.add(new Label(numberFormat.format(ResourceEconomy.goldForTier(this.worldManager.getScore())), this.skin3, "battle-menu-search-small")).expandX();
		searchCostTable.add(new Image(this.skin.getDrawable("common/icon_coin_small"))).expandX().padTop(5.0F);
		searchTextTable.add(new Label(Localization.getGenericString("FIND_MATCH"), this.skin3, "battle-menu-search-big")).expandY();
		searchTextTable.row();
		searchTextTable.add(searchCostTable).expandY().top();
		searchStack.add(searchTextTable);
		leftColumn.add(searchStack).padBottom(50.0F);
		Drawable map = TextureRegionUtil.getPaddedDrawable(this.skin, "map_repeat_bg");
		// Ratios between the tile as drawn and the 778×863 reference; they map slotX and slotY
		// onto the actual tile.
		float mapScaleX = map.getMinWidth() / 778.0F;
		float mapScaleY = map.getMinHeight() / 863.0F;
		this.campaignTable = new Table();
		Label campaignLabel = new Label(Localization.getGenericString("CAMPAIGN"), this.skin3, "popup-title");
		this.campaignTable.add(campaignLabel);
		this.campaignTable.row();
		Stack starsStack = new Stack();
		starsStack.add(new Image(this.skin.getDrawable("battle_menu/battlemenu_stars_bg")));
		Table starsTable = new Table();
		starsTable.add(new Image(this.skin.getDrawable("battle_menu/campaign_total_stars")));
		Label starsLabel = new Label("", this.skin3, "battle-menu-stars");
		starsTable.add(starsLabel).expand().left().padRight(10.0F).padTop(-starsLabel.getPrefHeight() * 0.1F);
		starsStack.add(starsTable);
		this.campaignTable.add(starsStack);
		this.campaignTable.row();
		// Height of the title and stars rows above the map art; it is subtracted when placing
		// slots.
		float campaignHeight = campaignLabel.getPrefHeight() + starsStack.getPrefHeight();
		Image mapTopImage = new Image(this.skin.getDrawable("battle_menu/map_top_bg"));
		this.campaignTable.add(mapTopImage).padTop(10.0F);
		this.campaignTable.row();

		// The map body is five copies of the tile between the top and bottom images; each later
		// block of ten levels is placed one tile lower.
		for(int i = 0; i < 5; ++i) {
			this.campaignTable.add(new Image(map));
			this.campaignTable.row();
		}

		this.campaignTable.add(new Image(this.skin.getDrawable("battle_menu/map_bottom_bg")));
		// Holds the map table together with the absolutely positioned panels, attack button and
		// arrow, so all of them scroll together inside scrollContent.
		this.slotContainer = new MaxSizeGroup();
		this.slotContainer.addChild(this.campaignTable);
		// Removes the 10-pixel pad above the map top image, so mapHeight − campaignHeight is the
		// top edge of that image.
		float mapHeight = this.campaignTable.getPrefHeight() - 10.0F;
		this.attackButton = new TextButton("ATTACK", this.skin3, "orange_button");
		this.attackButton.setVisible(false);
		this.attackButton.addListener(new BattleAttackListener(this));
		// The first entry is a battle_x button that is never put on screen, so level panels start
		// at index 1 of the group.
		this.slotGroup = new ButtonGroup();
		this.slotGroup.add(new Button(this.skin, "battle_x"));
		int totalStars = 0;
		int i = 0;

		int foundEmpty = 0;
		// Every level adds to the star total, but panels are added only up to and including the
		// first level with zero stars; later levels are positioned but are neither shown nor put
		// in slotGroup.
		for (LevelStatus levelData : (List<LevelStatus>) this.game.getPendingData().levelStatuses) {
			totalStars += levelData.stars.intValue();
			BattleMenuPanel slot = new BattleMenuPanel(Localization.getCampaignString(levelData.nameKey), this.skin, this.skin3, levelData.stars);
			// The name is the level's list index; SlotSelectListener parses it back to look up the
			// LevelStatus.
			slot.setName(Integer.toString(i));
			Button closeButton = slot.getCloseButton();
			closeButton.addListener(new SlotSelectListener(this, slot));
			float yOffset = 0.0F;
			int idx = i;
			// Level 0 uses table index 0 with no offset. For i ≥ 1, (i−1)/10 picks the tile: i =
			// 13 gives tile 1 and idx 3, and i = 10 gives tile 0 and idx 10 because i % 10 is 0.
			if(i > 0) {
				int mapImageRowsSkipped = (i - 1) / 10;
				yOffset = mapImageRowsSkipped * map.getMinHeight() + mapTopImage.getPrefHeight() + 0.0F;
				idx = i % 10;
				if(idx == 0) {
					idx = 10;
				}

				// Level 51 would otherwise get idx 1; it takes the last table entry instead.
				if(i == 51) {
					idx = slotX.length - 1;
				}
			}

			// Centers the panel horizontally on the scaled slot x.
			slot.setX(slotX[idx] * mapScaleX - (slot.getPrefWidth() / 2.0F));
			// Counts down from the top of the map: subtract the header rows, the tile offset, the
			// scaled slotY and half the button height.
			slot.setY(mapHeight - campaignHeight - yOffset - slotY[idx] * mapScaleY - closeButton.getPrefHeight() / 2.0F);
			if(foundEmpty == 0) {
				this.slotContainer.addChild(slot);
				this.slotGroup.add(closeButton);
			}

			// Set after the add, so the first zero-star level is itself still shown and
			// selectable.
			if(levelData.stars.intValue() == 0) {
				foundEmpty = 1;
			}

			i++;
		}

		// Allows three stars per level, so 10 levels show as x/30.
		starsLabel.setText(totalStars + "/" + this.game.getPendingData().levelStatuses.size() * 3);
		this.slotContainer.addChild(this.attackButton);
		this.slotContainer.addChild(this.arrowImage);
		this.scrollContent = new Table();
		// Leaves extra space below the map, equal to 10% of the map height, inside the scroll
		// area.
		this.scrollContent.padBottom(0.1F * mapHeight);
		this.scrollContent.add(this.slotContainer).expand();
		this.scrollPane = new ScrollPane(this.scrollContent);
		// Horizontal scrolling is turned off, so the pane scrolls vertically only.
		this.scrollPane.setScrollingDisabled(true, false);
		Stack scrollStack = new Stack();
		Table scrollWrap = new Table();
		scrollWrap.add(this.scrollPane).expand().fill();
		scrollStack.add(scrollWrap);
		Table lootTable = new Table();
		Stack lootStack = new Stack();
		lootStack.add(new Image(this.skin.getDrawable("battle_menu/battlemenu_loot_bg")));
		Table lootContent = new Table();
		// The title spans all six cells used by the three icon and label pairs below it.
		lootContent.add(new Label("Available Loot:", this.skin3)).colspan(Integer.valueOf(6));
		lootContent.row();
		lootContent.add(new Image(this.skin.getDrawable("common/icon_coin_small"))).padLeft(20.0F);
		this.lootCoinsLabel = new Label(numberFormat.format(0L), this.skin3);
		lootContent.add(this.lootCoinsLabel).expandX().align(Integer.valueOf(8)).padLeft(20.0F);
		lootContent.add(new Image(this.skin.getDrawable("common/icon_iron_small"))).padLeft(20.0F);
		this.lootIronLabel = new Label(numberFormat.format(0L), this.skin3);
		lootContent.add(this.lootIronLabel).expandX().align(Integer.valueOf(8)).padLeft(20.0F);
		lootContent.add(new Image(this.skin.getDrawable("common/icon_diamond_small"))).padLeft(20.0F);
		this.lootDiamondsLabel = new Label(numberFormat.format(0L), this.skin3);
		lootContent.add(this.lootDiamondsLabel).expandX().align(Integer.valueOf(8)).padLeft(20.0F);
		lootStack.add(lootContent);
		lootTable.add(lootStack);
		this.lootPanel = new Table();
		this.lootPanel.add(lootTable).expand().bottom();
		scrollStack.add(this.lootPanel);
		// Starts fully transparent; SlotSelectListener fades it in on each selection.
		this.lootPanel.addAction(Actions.fadeOut(0.0F));
		rightColumn.add(scrollStack).expand().fill();
		rootStack.add(contentTable);
		Table closeTable = new Table();
		Button closeButton1 = new Button(this.skin, "popup_close");
		closeButton1.addListener(new CloseListener(this));
		closeTable.add(closeButton1).expand().right().top();
		rootStack.add(closeTable);
		// During the attack tutorial, group index 2 (the second level panel) is checked, so its
		// SlotSelectListener selects that level.
		if(this.game.getPendingData().tutorialStep == TutorialStep.ATTACK_INTRO && this.slotGroup.getButtons().size >= 3) {
			((Button)this.slotGroup.getButtons().get(2)).setChecked(true);
		}

	}

	/**
	 * Asks the pane to center a 300-pixel-tall band whose bottom lies 140 pixels above the slot's
	 * y relative to the pane, centered horizontally as well.
	 */
	void scrollToSlot(BattleMenuPanel slot) {
		float scrollCenterX = this.scrollPane.getWidth() / 2.0F;
		float scrollCenterY = slot.getY() - this.scrollPane.getY() + 140.0F;
		this.scrollPane.scrollTo(scrollCenterX, scrollCenterY, this.scrollPane.getWidth(), 300.0F, true, true);
	}

	@Override
	public void render(float delta) {
		// Only clears the screen to cyan; this method draws none of rootGroup's actors itself.
		Gdx.gl.glClearColor(0.0F, 1.0F, 1.0F, 1.0F);
		Gdx.gl.glClear(16640);
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// Flushes CommandBatcher's pending commands each time the screen is shown.
		CommandBatcher.flushPending();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean onBackPressed() {
		// The back key acts like the close button.
		this.game.returnToMainMenu();
		return true;
	}

}
