/*
 * Press-and-hold handler for a training slot; plays the click sound on the first repeat only, and
 * answers each repeat with whether the window can train the slot's unit type, or false for an
 * empty slot.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.prirevik.gdxpatch.ButtonClick;

class TrainingSlotClickListener extends HoldClickListener {

    final TrainingSlot slot;

    TrainingSlotClickListener(TrainingSlot slot) {
        this.slot = slot;
    }

    @Override
    protected boolean repeat(Actor actor, int times) {
        if (times == 0) {
            if (ButtonClick.clickSound != null) {
                ButtonClick.clickSound.play();
            }
        }

        return this.slot.unit != null ? slot.trainingScreen.canTrain(this.slot.unit.type) : false;
    }

}
