/*
 * Builds a category button from three overlapping Stack layers: the variant image from the main
 * skin, the category name placed near the bottom, and a NEW label that starts hidden. Each layer
 * sits in its own table or image inside the stack, so they overlap across the button's area.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

/**
 * Main Button for the category menu
 * 
 */
public class BuildCategoryButton extends Button {

	/** Label marking the category as new */
	private Label newLabel;

	public BuildCategoryButton(Skin mainSkin, Skin openSansSkin, String optionName, String skinVariant,
			String category) {

		// The button's own style is always build_category_generic. skinVariant only chooses the
		// image layer.
		super(mainSkin, "build_category_generic");

		Label categoryName = new Label(category, openSansSkin, "build-category");

		Stack stack = new Stack();
		stack.add(new Image(mainSkin, skinVariant));

		Table t = new Table();
		// The label is pushed to the bottom of its cell and lifted 25 units off the edge.
		t.add(categoryName).expand().bottom().padBottom(25f);
		stack.add(t);

		Table newTable = new Table();
		this.newLabel = new Label("NEW", mainSkin, "new_label");
		this.newLabel.setAlignment(4, 1);
		this.newLabel.setVisible(false);
		newTable.add(this.newLabel).top().expand().padTop(40f).width(newTable.getPrefWidth());
		stack.add(newTable);

		// The stack fills and expands into all the space the button gives it.
		add(stack).fill().expand();
	}
}
