/*
 * Vertical table with three kinds of row: a title in the title skin's yellow, an optional star
 * image, and a close button. Callers use the two getters to restyle the title or attach listeners
 * to the button.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class BattleMenuPanel
extends Table {
    private Label titleLabel;
    private Button closeButton;

    public BattleMenuPanel(String title, Skin skin, Skin titleSkin, int starCount) {
        this.titleLabel = new Label(title, titleSkin, "battle-menu-title");
        this.titleLabel.setColor(titleSkin.getColor("campaign-yellow"));
        this.add(this.titleLabel);
        this.row();
        if (starCount > 0) {
            // Clamps the value to 0..3 so that only the map_stars0 to map_stars3 drawables are
            // ever named. The outer check already skips the row for 0, so 5 becomes map_stars3.
            int stars = Math.min((int)3, (int)Math.max((int)0, (int)starCount));
            Image image = new Image(skin, "battle_menu/map_stars" + stars);
            this.add(image).expandX();
            this.row();
        }
        this.closeButton = new Button(skin, "battle_x");
        this.add(this.closeButton);
    }

    public Button getCloseButton() {
        return this.closeButton;
    }

    public Label getTitleLabel() {
        return this.titleLabel;
    }
}
