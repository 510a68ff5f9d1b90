/*
 * Change listener that ends building placement on its screen by calling finishPlacement whenever
 * the bound actor fires a change event.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

class RefreshListener extends ChangeListener {
    final GameplayScreen screen;

    RefreshListener(GameplayScreen validationScreen) {
        this.screen = validationScreen;
    }

    @Override
    public void changed(ChangeEvent event, Actor actor) {
        screen.finishPlacement();
    }

}
