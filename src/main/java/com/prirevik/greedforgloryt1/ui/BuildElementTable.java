package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import java.text.DecimalFormat;

/**
 * Build menu element with two panels that flip with a scale animation.
 * 
 */
public class BuildElementTable extends Table {
	/** Formats numbers */
	protected static final DecimalFormat format = new DecimalFormat();

	/** Layers the button, both panels and the NEW label */
	protected Stack stack = new Stack();
	/** Background button of the element */
	protected Button button;
	/** Panel shown first */
	protected Table firstPanel;
	/** Panel shown after flipping */
	protected Table secondPanel;
	private Label newLabel;

	/**
	 * Creates the element with empty panels.
	 */
	protected BuildElementTable(Skin skin) {
		add(this.stack).expand().fill();

		this.button = new Button(skin, "build_element_generic");

		this.firstPanel = new Table().padTop(button.getPrefHeight() * 0.1f)
				.padBottom(button.getPrefHeight() * 0.05f).padLeft(button.getPrefWidth() * 0.1f)
				.padRight(button.getPrefWidth() * 0.1f);

		this.secondPanel = new Table().padTop(button.getPrefHeight() * 0.1f)
				.padBottom(button.getPrefHeight() * 0.05f).padLeft(button.getPrefWidth() * 0.1f)
				.padRight(button.getPrefWidth() * 0.1f);
		this.secondPanel.setVisible(false);
		this.secondPanel.setTouchable(Touchable.enabled);

		// Button first
		this.stack.add(this.button);

		// Content next
		this.stack.add(this.firstPanel);
		this.stack.add(this.secondPanel);

		// "NEW" label last
		Table newTable = new Table().padTop(button.getPrefHeight() * 0.1f)
				.padBottom(button.getPrefHeight() * 0.05f).padLeft(button.getPrefWidth() * 0.1f)
				.padRight(button.getPrefWidth() * 0.1f);

		this.newLabel = new Label("NEW", skin, "new_label");
		this.newLabel.setAlignment(4, 1);
		this.newLabel.setVisible(false);
		newTable.add(this.newLabel).top().expand().padTop(40f).width(newTable.getPrefWidth());

		this.stack.add(newTable);

		setTransform(true); // Needed to make scale animation work properly
		setOrigin(getPrefWidth() / 2f, getPrefHeight() / 2f); // Needed to make scale animation work
		// properly
	}

	/** Flips the element to show the second panel */
	public void showSecondPanel() {
		addAction(Actions.sequence(Actions.scaleTo(0.01f, 1f, 0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				secondPanel.setVisible(true);
				firstPanel.setVisible(false);
			}
		}), Actions.scaleTo(1f, 1f, 0.2f)));

	}

	/** Flips the element back to the first panel */
	public void showFirstPanel() {
		addAction(Actions.sequence(Actions.scaleTo(0.01f, 1f, 0.2f), Actions.run(new Runnable() {
			@Override
			public void run() {
				secondPanel.setVisible(false);
				firstPanel.setVisible(true);
			}
		}), Actions.scaleTo(1f, 1f, 0.2f)));

	}
}
