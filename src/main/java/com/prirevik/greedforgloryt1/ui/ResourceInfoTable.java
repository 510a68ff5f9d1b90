/*
 * Draws an icon on the left and, beside it, a two-line stack with a left-aligned title over a
 * value. The upgrade window uses one per stat row.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class ResourceInfoTable extends Table {
	public ResourceInfoTable(Skin skin, String type, String value, String icon) {
		this.add(new Image(skin, icon)).padTop(7.0f);

		Table table = new Table();
		table.add(new Label(type, skin, "upgrade-resource-title")).left();
		table.row();
		// The negative top pad pulls the value up under the title, closing the gap left by the two
		// label styles' line heights.
		table.add(new Label(value, skin, "upgrade-resource-subtitle")).left().padTop(-10.0f);

		this.add(table).padLeft(5.0f);
	}
}
