package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class HideClickListener extends ClickListener {
	/** The menu we work for */
	final BuildingCard menu;

	/**
	 * Creates a new listener
	 * @param menu The building card we work for
	 */
	HideClickListener(BuildingCard menu) {
		this.menu = menu;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		this.menu.showFirstPanel();
	}
}
