/*
 * Applies a music toggle to the game's sound manager and saves it in preferences, flushing at once
 * so the choice is stored even if no later flush happens.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.Preferences;

class MusicToggleListener implements ToggleListener {
   final OptionsPopup owner;
   final Preferences prefs;

   MusicToggleListener(OptionsPopup owner, Preferences prefs) {
      this.owner = owner;
      this.prefs = prefs;
   }

   public void onToggled(boolean enabled) {
      this.owner.app.getSoundManager().setMusicEnabled(enabled);
      this.prefs.putBoolean("musicSettingKey", enabled);
      this.prefs.flush();
   }
}
