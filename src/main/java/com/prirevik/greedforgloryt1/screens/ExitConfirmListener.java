/*
 * Holds the owning screen and the popup whose answer it handles, so a no can close that same
 * popup. Gdx.app.exit asks libGDX to end the application.
 */
package com.prirevik.greedforgloryt1.screens;

import com.badlogic.gdx.Gdx;
import com.prirevik.greedforgloryt1.ui.ConfirmHandler;
import com.prirevik.greedforgloryt1.ui.ConfirmPopup;

/** Exits the application when confirmed, otherwise closes the popup */
class ExitConfirmListener implements ConfirmHandler
{

    final BaseGameScreen owner;
    final ConfirmPopup popup;

    ExitConfirmListener(BaseGameScreen owner, ConfirmPopup popup)
    {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public void onChoice(boolean yesPressed)
    {
        if(yesPressed)
        {
            // Exit game
        	Gdx.app.exit();
        }
        else
        {
            // dialog cancelled
            popup.close();
        }
    }
}
