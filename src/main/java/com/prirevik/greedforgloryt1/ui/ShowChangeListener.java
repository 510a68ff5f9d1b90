package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

class ShowChangeListener extends ChangeListener {
	/** The menu we work for */
	final BuildingCard menu;

	/**
	 * Creates a new listener
	 * @param menu The building card we work for
	 */
	ShowChangeListener(BuildingCard menu) {
		this.menu = menu;
	}

	@Override
	public void changed(ChangeEvent event, Actor actor) {
		this.menu.showSecondPanel();
	}
}
