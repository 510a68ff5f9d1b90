/*
 * Restricts typing in the tutorial name field to ASCII letters, digits and spaces, and refuses
 * every key once the text is longer than 20 characters.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.TextField.TextFieldFilter;

class NameFieldFilter implements TextFieldFilter {

    final TutorialWindow owner;

    NameFieldFilter(TutorialWindow owner) {
        this.owner = owner;
    }

    public boolean acceptChar(TextField textField, char key) {
        // The length is checked before the key is inserted, so a field holding 20 characters still
        // accepts one more, which allows at most 21.
        if(textField.getText().length() > 20) {
            return false;
        }

        if(key >= 'a' && key <= 'z') {
            return true;
        }

        if(key >= 'A' && key <= 'Z') {
            return true;
        }

        if(key >= '0' && key <= '9') {
            return true;
        }

        switch(key) {
            case ' ': return true;
            default: return false;
        }
    }

}
