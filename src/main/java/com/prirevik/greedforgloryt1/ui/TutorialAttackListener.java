/*
 * Click handler shared by the orc and ranger attack buttons. In the ORC_ATTACK step it switches to
 * the orc attack screen with the window's world state, and in ATTACK_ORCS it reports completion;
 * any other step ignores the click.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.prirevik.greedforgloryt1.net.message.TutorialStep;
import com.prirevik.greedforgloryt1.screens.TutorialOrcAttackScreen;

class TutorialAttackListener extends ClickListener {

    final TutorialWindow owner;

    TutorialAttackListener(TutorialWindow owner) {
        this.owner = owner;
    }

    public void clicked(InputEvent event, float x, float y) {
        if(owner.tutorialState == TutorialStep.ORC_ATTACK) {
            owner.game.setScreen(new TutorialOrcAttackScreen(owner.game, owner.gameState));
        }
        else if(owner.tutorialState == TutorialStep.ATTACK_ORCS) {
            // Unlike the window's other callback uses, this one isn't null-checked, so the
            // callback must be set before this step is reached.
            owner.callback.onComplete();
        }
    }

}
