/*
 * Builds the battle log popup from the game's pending message. With no message or an empty battle
 * list it shows only a title and a no-data label. Otherwise each BattleMessage becomes one row in
 * a scroll pane, split by dividers into three columns: attacker info with a grid of lost units,
 * stolen resources with the medal change, and a result badge with optional replay and revenge
 * buttons. Column headings are added to the content area after the rows are built, and their
 * widths come from the medals background.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.net.message.BattleMessage;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.localization.ClockOffset;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.localization.AssetPaths;

import java.text.DecimalFormat;
import java.util.List;

public class BattleLogWindow extends PopupWindow {

	/**
	 * Shared formatter for gold and iron amounts, using the default locale's grouping, for example
	 * 12345 as 12,345 in an English locale.
	 */
	private DecimalFormat numberFormat = new DecimalFormat();
	MainGame player;
	Skin iconSkin;

	public BattleLogWindow(MainGame game, Skin mainSkin, float imgWidth, float imgHeight, Skin icons) {
		super(mainSkin, imgWidth, imgHeight, "battlelogWindow");
		player = game;
		iconSkin = icons;
		// The null check comes first, so battles is only read on a non-null message.
		if (game.getPendingMessage() == null || game.getPendingMessage().battles.size() <= 0) {

			content.add(new Label(Localization.getGenericString("BATTLELOG_HEADER"), mainSkin, "popup-title")).expandY();

			body.add(new Label(Localization.getGenericString("BATTLELOG_NO_DATA"), mainSkin, "popup-title")).expand();
		} else {

			Table bodyTable = new Table();
			ScrollPane battlelogScrollPane = new ScrollPane(bodyTable, mainSkin, "battlelog_window");
			battlelogScrollPane.setFadeScrollBars(false);
			// The scroll pane is sized to 85% of the body's minimum size as read at construction,
			// so later resizing of the body does not change it.
			body.add(battlelogScrollPane).fill().expand().height(body.getMinHeight() * .85f).padTop(15).padBottom(15)
					.width(body.getMinWidth() * .85f);

			// These drawables are looked up once and reused for every battle row.
			Drawable background = TextureRegionUtil.getPaddedDrawable(mainSkin, "stats_bg");
			Drawable dividerDrawable = mainSkin.getDrawable("popup/battlelog_vert_divider");
			Drawable honorImage = mainSkin.getDrawable("play/icon_honor");
			Drawable medalsBackground = mainSkin.getDrawable("popup/battlelog_medals_bg");

			Drawable troopBackground = mainSkin.getDrawable("popup/battlelog_troop_bg");
			for (BattleMessage battleMessage : (List<BattleMessage>) game.getPendingMessage().battles) {

				Stack battleStack = new Stack();

				Table bgDrawable = new Table();
				bgDrawable.add(new Image(background, Scaling.stretch)).fill().expand();
				battleStack.add(bgDrawable);

				Table battlelogEntry = new Table();

				Table entryRow = new Table();

				Table attackInfo = new Table();
				attackInfo.add(new Label(battleMessage.attackerName, mainSkin, "battlelog-attack-name")).expandX().left().top();
				// Elapsed time is the current time passed through ClockOffset.toRelativeTime,
				// minus the battle time, with " ago" appended as literal text.
				Label timeLabel = new Label((new StringBuilder()).append(
						Localization.formatDuration(ClockOffset.toRelativeTime(System.currentTimeMillis()) - battleMessage.time.getTime())).append(" ago")
						.toString(), mainSkin, "battlelog-attack-time");
				timeLabel.setWrap(true);
				timeLabel.setAlignment(Align.center, Align.center);
				attackInfo.add(timeLabel).width(100);

				Table troopsLost = new Table();
				int troopCounter = 0;
				for (UnitSummary unitSummary : (List<UnitSummary>) battleMessage.units) {

					Stack unitEntry = new Stack();
					unitEntry.add(new Image(troopBackground));
					unitEntry.add(new Image(mainSkin.getDrawable(AssetPaths.getLogIconPath(unitSummary.type))));

					Table count = new Table();
					count.add(new Label((new StringBuilder()).append(unitSummary.count).append("x").toString(), mainSkin,
							"battlelog_unit_count")).expand().bottom();
					unitEntry.add(count);
					// Six troops per row.
					if (++troopCounter % 6 == 0) {
						// The counter is incremented before the test, so the break falls before
						// the 6th, 12th and later units: the first row holds five units and each
						// later row six.
						troopsLost.row();
					}
					troopsLost.add(unitEntry);
				}

				attackInfo.row();
				// The unit grid spans both columns under the name and time and is anchored
				// top-left.
				attackInfo.add(troopsLost).colspan(Integer.valueOf(2)).expand().left().top();
				Table gatheredResources = new Table();
				gatheredResources.add(new Image(mainSkin, "common/icon_coin_small"));
				gatheredResources
						.add(new Label(numberFormat.format(battleMessage.gold), mainSkin, "battlelog-resource-stolen"));
				gatheredResources.row();
				gatheredResources.add(new Image(mainSkin, "common/icon_iron_small"));
				gatheredResources
						.add(new Label(numberFormat.format(battleMessage.iron), mainSkin, "battlelog-resource-stolen"));
				gatheredResources.row();
				// The caption and the medal badge each span both columns of the icon-and-amount
				// grid.
				gatheredResources.add(
						new Label(Localization.getGenericString("MEDALS_WON"), mainSkin, "battlelog-attack-time"))
						.colspan(Integer.valueOf(2)).expandY().bottom().padTop(10F);
				gatheredResources.row();
				Stack medalsLog = new Stack();
				medalsLog.add(new Image(medalsBackground));
				Table medals = new Table();
				medals.setFillParent(true);
				medalsLog.add(medals);
				// The negative padding shifts the honor icon up and left over the edge of the
				// medals background.
				medals.add(new Image(honorImage)).padLeft(-7F).padTop(-3F);
				String prefix = "";
				// Only positive changes get a "+"; a negative value keeps the minus sign from
				// Integer.toString, so 5 shows "+5", -3 shows "-3" and 0 shows "0".
				if (battleMessage.medals.intValue() > 0) {
					prefix = "+";
				}
				Label medalLabel = new Label((new StringBuilder()).append(prefix)
						.append(Integer.toString(battleMessage.medals.intValue())).toString(), mainSkin,
						"battlelog-medals");
				medals.add(medalLabel).expand();
				gatheredResources.add(medalsLog).colspan(Integer.valueOf(2));
				Table actionsTable = new Table();

				Stack status = new Stack();
				Table statusEntry = new Table();
				// Here a change of exactly zero counts as a defence lost, since only a positive
				// medal change selects the won badge.
				if (battleMessage.medals.intValue() > 0) {
					status.add(new Image(mainSkin.getDrawable("popup/battlelog_defence_won")));
					statusEntry.add(
							new Label(Localization.getGenericString("BATTLELOG_DEFENSE_WON"), mainSkin, "battlelog_won"))
							.expand();
				} else {
					status.add(new Image(mainSkin.getDrawable("popup/battlelog_defence_lost")));
					statusEntry.add(
							new Label(Localization.getGenericString("BATTLELOG_DEFENSE_LOST"), mainSkin, "battlelog_lost"))
							.expand();
				}
				status.add(statusEntry);
				actionsTable.add(status);

				actionsTable.row();

				// The replay button is added only when flags equals 2, and the revenge button only
				// when the message is enabled; each listener receives this window and the battle
				// message.
				if (battleMessage.flags.intValue() == 2) {
					TextButton btnReplay = new TextButton(Localization.getGenericString("BATTLELOG_REPLAY"), mainSkin,
							"battlelog_replay");
					btnReplay.addListener(new ExitListener(this, battleMessage));
					actionsTable.add(btnReplay);
				}
				actionsTable.row();

				if (battleMessage.enabled) {
					TextButton btnRevenge = new TextButton(Localization.getGenericString("BATTLELOG_REVENGE"), mainSkin,
							"battlelog_revenge");
					btnRevenge.addListener(new StartBattleListener(this, battleMessage));
					actionsTable.add(btnRevenge);
				}

				entryRow.padBottom(5F);
				entryRow.padTop(10F);

				entryRow.add(attackInfo).expand().top().fillX().padRight(15F).padLeft(15F);

				entryRow.add(new Image(dividerDrawable)).top();
				entryRow.add(gatheredResources).top().padLeft(15F).padRight(15F);

				entryRow.add(new Image(dividerDrawable)).top();

				entryRow.add(actionsTable).top().padLeft(15F).padRight(15F);

				// The entry width is 85% of this window's preferred width and the row width 85% of
				// the body's preferred width, both fixed when the row is built.
				battlelogEntry.add(entryRow).width(getPrefWidth() * .85f).padTop(15).padBottom(15);

				battleStack.add(battlelogEntry);

				bodyTable.add(battleStack).fillX().expand().top().width(body.getPrefWidth() * .85f);

				bodyTable.row();

			}

			content.add(new Label(Localization.getGenericString("BATTLELOG_HEADER"), mainSkin, "popup-title")).expandY();
			content.row();
			Table labelTable = new Table();
			labelTable.add(
					new Label(Localization.getGenericString("BATTLELOG_SUB_PLAYER"), mainSkin, "popup-subtitle")).expandX()
					.left();
			// Heading widths are multiples of the medals background's minimum width: with a
			// 100-pixel background the stolen heading is 130 wide and the results heading 150.
			labelTable
					.add(new Label(Localization.getGenericString("BATTLELOG_SUB_STOLE"), mainSkin, "popup-subtitle"))
					.width(medalsBackground.getMinWidth() * 1.3F).left();
			labelTable
					.add(new Label(Localization.getGenericString("BATTLELOG_SUB_RESULTS"), mainSkin, "popup-subtitle"))
					.width(medalsBackground.getMinWidth() * 1.5F).left();

			content.add(labelTable).fillX().expand().bottom().padBottom(10F).width(getPrefWidth() * .85f);

		}
	}
}
