/*
 * Layers a ResourceBar with a button, and optionally a title, in one Stack. The button sits at the
 * end of the bar away from the icon, pulled outward by negative padding so it overhangs the bar's
 * edge.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ResourceButtonStack extends Stack {

    private ResourceBar bar;
    private Button button;

    public ResourceButtonStack(Button button, String title, Skin skin, ResourceBar bar) {
        this.bar = bar;
        this.button = button;
        Table barTable = new Table();
        barTable.left();
        barTable.add(bar);
        this.add(barTable);
        Table buttonTable = new Table();
        if (bar.isIconOnLeft()) {
            buttonTable.right();
            // Negative padding of half the button's width leaves half of the button hanging past
            // the bar.
            buttonTable.add(button).padRight(-button.getPrefWidth() / 2);
        } else {
            buttonTable.left();
            buttonTable.add(button).padLeft(-button.getPrefWidth() / 2);
        }
        this.add(buttonTable);
        Table titleTable = new Table();
        Label titleLabel = new Label(title, skin, "resource-title");
        // The title is pushed up a quarter of its height past the top and indented by the icon
        // width so it clears the icon.
        titleTable.add(titleLabel).expand().top().left().padTop(-titleLabel.getMinHeight() / 4).padLeft(
                bar.getIcon().getMinWidth());
        this.add(titleTable);
    }
    
    public ResourceButtonStack(Button button, ResourceBar bar) {
        this.bar = bar;
        this.button = button;
        Table barTable = new Table();
        barTable.left();
        barTable.add(bar);
        this.add(barTable);
        // In this form the button may be null, overhangs by a fixed 10 pixels, and there is no
        // title.
        if (button != null) {
            Table buttonTable = new Table();
            if (bar.isIconOnLeft()) {
                buttonTable.right();
                buttonTable.add(button).padRight(-10);
            } else {
                buttonTable.left();
                buttonTable.add(button).padLeft(-10);
            }
            this.add(buttonTable);
        }
    }

    public ResourceBar getBar() {
        return bar;
    }
    
    public void addButtonListener(EventListener listener) {
        // Listeners are dropped when the stack was built without a button.
        if(this.button != null) {
            this.button.addListener(listener);
        }
    }

}
