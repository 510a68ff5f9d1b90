/*
 * Builds one troop slot as a stack of layers: a train button with a hidden "training" button in
 * the same place, the troop icon, and an info button. Below the info button sits either the iron
 * cost or the barracks level requirement. The slot also shows one bar per train level and a
 * bouncing tutorial arrow. Locked troops get disabled buttons, a "_disabled" icon, and no cost or
 * level bars. Callers swap the two buttons with setTraining, attach one listener to both with
 * addTrainListener, and drive the tutorial through setTutorialVisible and setTutorialCount.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.prirevik.greedforgloryt1.localization.AssetPaths;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.net.message.UnitType;

import java.text.DecimalFormat;

public class TroopTrainButton extends Stack {
    private UnitType troopType;
    private Button trainButton;
    private Button trainingButton;
    private Button buildInfoButton;
    private Table tutorialTable;
    private Label tutorialLabel;

    public TroopTrainButton(Skin skin, UnitType troopType, boolean canAfford, boolean unlocked, int unlockLevel, int trainCost, int trainLevel) {
        this.troopType = troopType;

        // buttons
        trainButton = new Button(skin, "popup_train_unit");
        trainingButton = new Button(skin, "popup_train_unit_training");
        // Both buttons fill the same cell, and setTraining keeps exactly one of them visible.
        trainingButton.setVisible(false);
        if (!unlocked) {
            trainButton.setDisabled(true);
            trainingButton.setDisabled(true);
        }
        add(trainButton);
        add(trainingButton);

        // icon
        String iconPath = AssetPaths.getTrainIconPath(troopType);
        if (!unlocked) {
            // Locked troops use a separate drawable whose skin key is the normal icon path plus
            // this suffix.
            iconPath += "_disabled";
        }
        Image trainButtonIcon = new Image(skin.getDrawable(iconPath));
        // Later stack children sit on top, so the icon must ignore touches for clicks to reach the
        // buttons beneath it.
        trainButtonIcon.setTouchable(Touchable.disabled);
        add(trainButtonIcon);

        // info button
        Table infoButtonTable = new Table();
        buildInfoButton = new Button(skin, "build_building_info");
        // Negative padding of one fifth of the button's size pushes it partly past the top-right
        // corner.
        infoButtonTable.add(buildInfoButton).top().right().expand().padRight(-buildInfoButton.getMinWidth()/5f).padTop(-buildInfoButton.getMinHeight()/5f);
        add(infoButtonTable);

        // cost table
        Table costTable = new Table();
        costTable.setTouchable(Touchable.disabled);

        if(unlocked) {
            // label
            Label costLabel = new Label(new DecimalFormat().format(trainCost), skin, "train-cost");
            // A second row in the same table holds the cost or unlock text. The expanding
            // info-button cell above it pushes this row to the bottom.
            infoButtonTable.row();
            costTable.add(new Image(skin, "common/icon_iron_large")).bottom().left();
            costTable.add(costLabel).left().expandX().fillX();
            // A red background signals that the player cannot afford the cost.
            if(canAfford) {
                costTable.setBackground(skin.getDrawable("popup/button_train_bg"));
            } else {
                costTable.setBackground(skin.getDrawable("popup/button_train_bg_red"));
            }
            infoButtonTable.add(costTable).fillX().expandX();
        } else {
            infoButtonTable.row();
            // The localized format receives the required barracks level as its integer argument.
            Label unlockLabel = new Label(String.format(Localization.getGenericString("LEVEL_BARRACKS_REQ"), unlockLevel), skin, "building-level-req");
            unlockLabel.setWrap(true);
            unlockLabel.setAlignment(Align.center, Align.center);
            unlockLabel.setTouchable(Touchable.disabled);
            infoButtonTable.add(unlockLabel).bottom().padBottom(10).width(trainButton.getMinWidth() * 0.6f).expandY();
        }

        if(unlocked) {
            // level meters
            Table levelTable = new Table();
            Table level2Table = new Table();
            levelTable.add(level2Table).expand().left().top();
            Drawable level = skin.getDrawable("popup/level_bar_large");
            levelTable.padLeft(10);
            // Adds one bar image per train level, so trainLevel 3 draws three bars and 0 or less
            // draws none.
            for (int i = 0; i < trainLevel; ++i) {
                level2Table.add(new Image(level)).top().left().padLeft(2);
            }
            add(levelTable);
        }

        // create tutorial assets
        Drawable arrow = skin.getDrawable("tutorial/tutorial_arrow");
        tutorialTable = new Table();
        // Negative top padding raises the arrow by one and a half arrow heights.
        tutorialTable.padTop(-arrow.getMinHeight() * 1.5f);
        tutorialTable.setVisible(false);
        tutorialTable.setTouchable(Touchable.disabled);

        Stack tutorialStack = new Stack();
        tutorialTable.add(tutorialStack);
        tutorialStack.add(new Image(arrow));

        Table labelTable = new Table();
        // The count starts at 0 of 20. The target of 20 is also fixed in setTutorialCount.
        tutorialLabel = new Label(String.format(Localization.getGenericString("TUTORIAL_TRAIN_TROOP"), 0, 20), skin);
        tutorialLabel.setAlignment(Align.center);
        labelTable.add(tutorialLabel).expand().bottom().padBottom(tutorialLabel.getMinHeight());
        tutorialStack.add(labelTable);

        add(tutorialTable);
    }

    public void setTutorialVisible(boolean val) {
        if(val) {
            tutorialTable.setVisible(true);
            // Loops forever: up 10 pixels, then back down, each half taking 0.5 seconds.
            tutorialTable.addAction(Actions.repeat(RepeatAction.FOREVER, Actions.sequence(Actions.moveBy(0, 10f, 0.5f), Actions.moveBy(0, -10f, 0.5f))));
        } else {
            tutorialTable.setVisible(false);
            // Clearing the table's actions stops the bounce loop started above.
            tutorialTable.clearActions();
        }
    }

    public void setTutorialCount(int troopCount) {
        tutorialLabel.setText(String.format(Localization.getGenericString("TUTORIAL_TRAIN_TROOP"), troopCount, 20));
    }

    public void setTraining(boolean training) {
        trainButton.setVisible(!training);
        trainingButton.setVisible(training);
    }

    public UnitType getTroopType() {
        return troopType;
    }

    public void addTrainListener(EventListener listener) {
        // The listener goes on both buttons so a click reaches it whichever one is showing.
        trainButton.addListener(listener);
        trainingButton.addListener(listener);
    }

    public void addBuildInfoListener(EventListener listener) {
        buildInfoButton.addListener(listener);
    }
}
