/*
 * Handles the Done button of the name prompt. A name shorter than three characters brings up an
 * English error popup. A longer name is passed to the tutorial callback, then keyboard focus is
 * cleared and the on-screen keyboard is hidden.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.prirevik.greedforgloryt1.util.localization.ConnectionError;
import com.prirevik.greedforgloryt1.util.localization.ErrorMessages;
import com.prirevik.greedforgloryt1.util.localization.Language;

class NameSubmitListener extends ChangeListener {
    
    final TutorialWindow owner;
    
    NameSubmitListener(TutorialWindow owner) {
        this.owner = owner;
    }

    public void changed(ChangeEvent event, Actor actor) {
        final String nameText = owner.nameField.getText();
        // For example "ab" (length 2) shows the error and keeps focus in the field, while "abc"
        // goes through.
        if(nameText.length() < 3) {
            ErrorPopup.show(ErrorMessages.getMessage(Language.ENGLISH, ConnectionError.NAME_TOO_SHORT), false);
        }
        else {
            // The callback may be unset, and focus and the keyboard are still cleared in that
            // case.
            if(owner.callback != null) {
                owner.callback.onNameEntered(nameText);
            }
            // Dropping keyboard focus stops the name field from taking more typing after
            // submission.
            owner.nameStack.getStage().setKeyboardFocus(null);
            Gdx.input.setOnscreenKeyboardVisible(false);
        }            
    }

}
