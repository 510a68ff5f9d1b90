/*
 * Builds a training tile as a Stack of layers: the clickable button, the unit icon, a bottom panel
 * showing either the iron cost or a level requirement, and, for trainable units, a row of level
 * ticks. The flags pick the panel. Trainable and unlocked shows the cost, trainable but locked
 * shows the library requirement, and not trainable shows the barracks requirement.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.net.message.UnitType;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.localization.AssetPaths;

import java.text.DecimalFormat;

public class TrainUnitButton extends Stack {

	private UnitType unitType;
	private Button button;

	public TrainUnitButton(Skin skin, UnitType unitType, boolean canAfford, boolean isUnlocked, boolean isTrainable, int libraryLevelReq, int barracksLevelReq, int costToTrain, int xpToLevelUp) {
		super();
		
		this.unitType = unitType;
		
		button = new Button(skin, "popup_train_unit");
		// The button and icon are disabled only when the unit is both locked and untrainable; an
		// unlocked but untrainable unit keeps an enabled button while showing the barracks
		// requirement.
		if (!isUnlocked && !isTrainable) {
			button.setDisabled(true);
		}
		add(button);
		
		String unitIcon = AssetPaths.getTrainIconPath(unitType);
		if (!isUnlocked && !isTrainable) {
			unitIcon += "_disabled";
		}
		Image imgIcon = new Image(skin.getDrawable(unitIcon));
		// Every layer above the button is made untouchable so touches pass through to the button
		// and its train listeners.
		imgIcon.setTouchable(Touchable.disabled);
		add(imgIcon);

		Table cost = new Table();
		cost.setTouchable(Touchable.disabled);
		add(cost);
		
		Table xpBar = new Table();
		xpBar.setTouchable(Touchable.disabled);
		if (isTrainable) {
			if (isUnlocked) {
				String friendlyCost = new DecimalFormat().format(costToTrain);
				Label lblCost = new Label(friendlyCost, skin, "train-cost");
				
				cost.row();
				xpBar.add(new Image(skin, "common/icon_iron_large")).bottom().left();
				xpBar.add(lblCost).left().expandX().fillX();

				// The cost strip background switches to the red variant when the player cannot
				// afford the cost.
				if (canAfford) {
					xpBar.setBackground(skin.getDrawable("popup/button_train_bg"));
				} else {
					xpBar.setBackground(skin.getDrawable("popup/button_train_bg_red"));
				}
				
				cost.add(xpBar).fillX().expand().bottom();
			} else {
				cost.row();
				Label lblReq = new Label(String.format(Localization.getGenericString("LEVEL_LIBRARY_REQ"), libraryLevelReq), skin, "building-level-req");
				lblReq.setWrap(true);
				lblReq.setAlignment(Align.center, Align.center);
				lblReq.setTouchable(Touchable.disabled);
				// The requirement text wraps within 60% of the button's minimum width, for example
				// 120 for a 200-wide button.
				cost.add(lblReq).bottom().padBottom(10).width(button.getMinWidth() * .6f).expandY();
			}
		} else {
			cost.row();
			Label lblReq = new Label(String.format(Localization.getGenericString("LEVEL_BARRACKS_REQ"), barracksLevelReq), skin, "building-level-req");
			lblReq.setWrap(true);
			lblReq.setAlignment(Align.center, Align.center);
			lblReq.setTouchable(Touchable.disabled);
			cost.add(lblReq).bottom().padBottom(10).width(button.getMinWidth() * .6f).expandY();
		}
		
		// Level bar ticks, shown only for trainable units.
		if (isTrainable) {
			Table xpBarTable = new Table();
			Table xpBarTicks = new Table();
			xpBarTable.add(xpBarTicks).expand().left().top();

			Drawable tick = skin.getDrawable("popup/level_bar_large");
			xpBarTable.padLeft(10);
			// One tick image is added per point of xpToLevelUp; zero or a negative value leaves
			// the tick row empty.
			for (int i = 0; i < xpToLevelUp; ++i) {
				xpBarTicks.add(new Image(tick)).top().left().padLeft(2);
			}
			
			add(xpBarTable);
		}
	}
	
	public UnitType getUnitType() {
		return unitType;
	}

	public void addTrainListener(ChangeListener listener) {
		button.addListener(listener);
	}
}
