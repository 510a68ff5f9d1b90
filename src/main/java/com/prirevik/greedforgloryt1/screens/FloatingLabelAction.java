package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * Keeps a label centred over a world position projected to the screen,
 * moving it upward as the action runs.
 *
 */
class FloatingLabelAction extends TemporalAction
{
    final GameplayScreen screen;
    final Vector3        worldPos;
    final Label          label;
    Vector3         screenPos = new Vector3();

    FloatingLabelAction(GameplayScreen validationScreen, float duration, Vector3 pos, Label label) {
        super(duration);
        this.screen = validationScreen;
        this.worldPos = pos;
        this.label = label;
    }

    @Override
    protected void update(float percent) {
        screenPos.set(worldPos);
        screen.camera.project(screenPos);
        label.setPosition(screenPos.x - label.getWidth() / 2,
                screenPos.y + 50f * percent);
    }
}
