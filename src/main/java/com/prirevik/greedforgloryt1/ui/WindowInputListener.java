/*
 * Input listener that lets a Panel be dragged by its top padding strip. While the panel is modal,
 * it consumes touch, mouse, scroll and key events so they stay with the panel.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

class WindowInputListener extends InputListener {
	final Panel window;
	
	WindowInputListener(Panel window) {
		super();
		this.window = window;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
		if (button == 0) {
			// Dragging starts only with the primary button inside the top padding band: with
			// height 300 and padTop 40, y from 260 up to but not including 300.
			window.dragging = window.movable && window.getHeight() - y <= window.getPadTop() && y < window.getHeight() && x > 0.0F && x < window.getWidth();
			window.dragOffset.set(x, y);
		}
		
		return window.dragging || window.modal;
	}
	
	@Override
	public void touchDragged(InputEvent event, float x, float y, int pointer) {
		if (window.dragging) {
			// Positions are local, so moving by the offset from the grab point keeps that point
			// under the pointer.
			window.moveBy(x - window.dragOffset.x, y - window.dragOffset.y);
		}
		
	}

	@Override
	public boolean mouseMoved(InputEvent event, float x, float y) {
		return window.modal;
	}

	@Override
	public boolean scrolled(InputEvent event, float x, float y, float amountX, float amountY) {
		return window.modal;
	}

	@Override
	public boolean keyDown(InputEvent event, int keycode) {
		return window.modal;
	}

	@Override
	public boolean keyUp(InputEvent event, int keycode) {
		// Back handling only runs while the panel is attached to a parent.
		if ((keycode == Keys.BACK || keycode == Keys.BACKSPACE) && window.getParent() != null) {
			Actor actor = event.getListenerActor();
			
			if (actor instanceof PopupWindow) {
				// Back closes a popup.
				((PopupWindow) actor).close();
				
			} else if (actor instanceof Tagged) {
				// Back on a Tagged actor exits the app.
				Gdx.app.exit();
			}
		}
		return window.modal;
	}
	
	@Override
	public boolean keyTyped(InputEvent event, char character) {
		return window.modal;
	}
}
