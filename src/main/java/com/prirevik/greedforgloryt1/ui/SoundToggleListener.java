/*
 * Applies a sound on or off toggle to the live sound manager and saves it to preferences.
 */
package com.prirevik.greedforgloryt1.ui;

import com.badlogic.gdx.Preferences;

class SoundToggleListener implements ToggleListener {
   final OptionsPopup owner;
   final Preferences prefs;

   SoundToggleListener(OptionsPopup owner, Preferences prefs) {
      this.owner = owner;
      this.prefs = prefs;
   }

   public void onToggled(boolean enabled) {
      // The change takes effect in the running game before it is saved.
      this.owner.app.getSoundManager().setSoundEnabled(enabled);
      this.prefs.putBoolean("soundSettingKey", enabled);
      // Without flush, the putBoolean value stays in memory only and is never written to storage.
      this.prefs.flush();
   }
}
