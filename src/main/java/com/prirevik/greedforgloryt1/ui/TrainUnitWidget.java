/*
 * Overlays three layers in a Stack: the train button at the bottom, the unit's attack icon, and a
 * count label pinned to the bottom edge. The icon and label do not take touches, so clicks reach
 * the button. refresh re-reads the shared UnitSummary, so changes to its count show up only after
 * refresh is called.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.prirevik.greedforgloryt1.net.message.UnitSummary;
import com.prirevik.greedforgloryt1.localization.AssetPaths;

public class TrainUnitWidget extends Stack {

    private UnitSummary unitOrder;
    private Button trainButton;
    private Image unitIcon;
    private Label countLabel;

    private Skin skin;

    public TrainUnitWidget(Skin inSkin, UnitSummary unitOrder) {
        this.unitOrder = unitOrder;
        skin = inSkin;
        trainButton = new Button(skin, "train_unit");
        add(trainButton);
        unitIcon = new Image(skin, AssetPaths.getAttackIconPath(unitOrder.type));
        // Without this, the icon on top of the button would catch clicks before the button could.
        unitIcon.setTouchable(Touchable.disabled);
        add(unitIcon);
        countLabel = new Label(unitOrder.count + "x", skin, "unit-amount");
        countLabel.setTouchable(Touchable.disabled);
        Table temp = new Table();
        // The wrapper table lets the label expand and sit at the bottom of the stack rather than
        // filling it.
        temp.add(countLabel).expand().bottom();
        add (temp);
    }

    public void refresh() {
        // A count of zero or below disables training and swaps in the icon drawable named with a
        // "_disabled" suffix. A positive count re-enables the button.
        if (unitOrder.count.intValue() <= 0) {
            trainButton.setDisabled(true);
            unitIcon.setDrawable(skin.getDrawable(AssetPaths.getAttackIconPath(unitOrder.type) + "_disabled"));
        } else {
            trainButton.setDisabled(false);
        }
        // A count of 3 shows as "3x".
        countLabel.setText(unitOrder.count + "x");
    }

    public Button getTrainButton()
    {
        return trainButton;
    }

    public UnitSummary getUnitOrder() {
        return unitOrder;
    }
}
