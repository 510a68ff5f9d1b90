/*
 * Runs after each step's typewriter in TutorialWindow's sequence and returns true, so it finishes
 * in one act call. Clearing all listeners drops the skip listener once the text is out. Orc attack
 * dialogue steps leave only children touchable so the attack button works, and non-dialogue steps
 * make the stack and window ignore touches.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.prirevik.greedforgloryt1.localization.TutorialFlow;

class TutorialUpdateAction extends Action {

    final TutorialWindow owner;

    TutorialUpdateAction(TutorialWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean act(float delta) {
        this.owner.dialogStack.clearListeners();
        if(TutorialFlow.isDialogueStep(this.owner.tutorialState)) {
            if(TutorialFlow.isOrcAttackStep(this.owner.tutorialState)) {
                this.owner.dialogStack.clearListeners();
                this.owner.dialogStack.setTouchable(Touchable.childrenOnly);
            }
        }
        else {
            this.owner.dialogStack.setTouchable(Touchable.disabled);
            this.owner.setTouchable(Touchable.disabled);
        }
        return true;
    }
}
