/*
 * Builds a popup that reports attacks on the player: a scrollable list with one entry per
 * BattleMessage, then totals for gold lost, iron lost and medals changed, and an OK button that
 * closes the window. The totals are added up in the same pass that builds the list. That is why
 * the summary labels are created only after the loop, once every message has been counted.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.prirevik.greedforgloryt1.MainGame;
import com.prirevik.greedforgloryt1.net.message.BattleMessage;
import com.prirevik.greedforgloryt1.localization.Localization;

import java.util.List;

public class AttackedWindow extends PopupWindow {

	public AttackedWindow(MainGame game, List messages, Skin mainSkin, float imgWidth, float imgHeight, Skin icons) {
		super(mainSkin, imgWidth, imgHeight, "beenAttackedWindow");
		
		// The close control is hidden, so on screen the window is dismissed through the OK
		// button's listener.
		setCloseVisible(false);

		content.add(new Label(Localization.getGenericString("ATTACKED_HEADER"), mainSkin, "popup-title")).expandY();
		
		Image imgHeader = new Image(mainSkin.getDrawable("popup/attacked_bg"));
		Stack stackAttacked = new Stack();
		Table attackTable = new Table();
		attackTable.pad(20, 20, 20, 20);
		Image attackBackground = new Image(mainSkin.getDrawable("popup/attacked_by_bg"));
		stackAttacked.add(attackBackground);
		// The attack rows go into attackTable inside a scroll pane, which sits over the background
		// image in stackAttacked so a long list scrolls within the artwork.
		ScrollPane scrollAttacks = new ScrollPane(attackTable);
		Table scrollTable = new Table();
		scrollTable.pad(20, 0, 20, 0);
		scrollTable.add(scrollAttacks).expand();
		stackAttacked.add(scrollTable);
		
		attackTable.add(new Label(Localization.getGenericString("ATTACKED_SUBHEADER"), mainSkin, "attacked-resources-subheader"));
		attackTable.row();
		int goldLost = 0;
		int ironLost = 0;
		int discordGained = 0;
		// The raw list is cast element by element; an element that is not a BattleMessage throws
		// ClassCastException here.
		for (BattleMessage message : (List<BattleMessage>) messages) {
			// Gold and iron are subtracted, so positive amounts in the messages give negative
			// totals: messages with gold 100 and 50 give goldLost -150, shown with a minus sign.
			goldLost -= message.gold.intValue();
			ironLost -= message.iron.intValue();
			discordGained += message.medals.intValue();
			Table entry = new Table();
			entry.add(new Label(message.attackerName, mainSkin)).expandX().left();
			// Elapsed time is the current wall-clock time minus the battle time in milliseconds,
			// formatted by Localization.
			String timeStr = Localization.formatDuration(System.currentTimeMillis() - message.time.getTime(), 2);
			entry.add(new Label(String.format(Localization.getGenericString("TIME_AGO"), timeStr), mainSkin, "attacked-resources-subheader"));
			attackTable.add(entry).expandY().fillX().expandX();
			attackTable.row();
			Stack stack = new Stack();
			stack.add(new Image(mainSkin.getDrawable("popup/battlelog_defence_won")));
			Table statusEntry = new Table();
			stack.add(statusEntry);
			// A medal change of zero or more is reported as a defence won; only a negative change
			// is reported as lost.
			if (message.medals.intValue() >= 0) {
				statusEntry.add(new Label(Localization.getGenericString("BATTLELOG_DEFENSE_WON"), mainSkin, "battlelog_won")).padLeft(7F).padRight(7F);
			} else {
				statusEntry.add(new Label(Localization.getGenericString("BATTLELOG_DEFENSE_LOST"), mainSkin, "battlelog_won")).padLeft(7F).padRight(7F);
			}
			entry.add(stack).padLeft(10F);
		}

		Stack stackResources = new Stack();
		Table resourceTable = new Table();
		stackResources.add(new Image(mainSkin.getDrawable("popup/attacked_resources_bg")));
		stackResources.add(resourceTable);
		Table goldResource = new Table();
		goldResource.add(new Label(Localization.getGenericString("GOLD_LOST"), mainSkin, "attacked-resources-subheader")).expand().colspan(Integer.valueOf(2));
		goldResource.row();
		goldResource.add(new Image(mainSkin.getDrawable("common/icon_coin_small"))).padTop(10F);
		goldResource.add(new Label(format.format(goldLost), mainSkin));
		resourceTable.add(goldResource).expand();
		Table ironResource = new Table();
		ironResource.add(new Label(Localization.getGenericString("IRON_LOST"), mainSkin, "attacked-resources-subheader")).expand().colspan(Integer.valueOf(2));
		ironResource.row();
		ironResource.add(new Image(mainSkin.getDrawable("common/icon_iron_small"))).padTop(10F);
		ironResource.add(new Label(format.format(ironLost), mainSkin));
		resourceTable.add(ironResource).expand();
		Stack stackDiscord = new Stack();
		Table discordTable = new Table();
		stackDiscord.add(new Image(mainSkin.getDrawable("popup/attacked_honor_bg")));
		stackDiscord.add(discordTable);
		Table discordResource = new Table();
		discordResource.add(new Label(Localization.getGenericString("GLORY_LOWER_LABEL"), mainSkin, "attacked-resources-subheader"));
		discordResource.row();
		discordResource.add(new Label(format.format(discordGained), mainSkin, "attacked-glory")).padLeft(10F);
		discordTable.add(new Image(mainSkin.getDrawable("play/icon_honor")));
		discordTable.add(discordResource).expand();
		TextButton btnOkay = new TextButton(Localization.getGenericString("OKAY"), mainSkin, "orange_button");
		btnOkay.addListener(new AttackedWindowChangeListener(this));
		// topTable holds the header image beside the attack list; bottomTable holds the two totals
		// panels, with the OK button pushed to the right.
		Table topTable = new Table();
		topTable.add(imgHeader);
		topTable.add(stackAttacked).expand().fill();
		Table bottomTable = new Table();
		bottomTable.add(stackResources);
		bottomTable.add(stackDiscord);
		bottomTable.add(btnOkay).expand().right();
		// The attack area expands and fills the body, while the bottom strip only stretches
		// horizontally.
		body.pad(20F, 20F, 20F, 20F);
		body.add(topTable).expand().fill();
		body.row();
		body.add(bottomTable).expandX().fillX();

	}
}
