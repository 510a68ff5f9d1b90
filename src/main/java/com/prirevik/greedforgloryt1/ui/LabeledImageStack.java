/*
 * Layers a label over an icon. The drawable is wrapped in an Image and added first, so it draws
 * underneath. The label is then centered in a table added second, which the Stack sizes to the
 * same bounds as the image.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class LabeledImageStack extends Stack {
    private Label label;
    private Image icon;

    public LabeledImageStack(Skin skin, Label label, Drawable icon) {
        super();

        this.label = label;
        this.icon = new Image(icon);

        add(this.icon);
        Table labelTable = new Table();
        labelTable.add(label).expand();
        add(labelTable);
    }
}
