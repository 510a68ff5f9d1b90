/*
 * Passes a notifications toggle straight to the static NotificationPrefs setting, with no other
 * effect.
 */
package com.prirevik.greedforgloryt1.ui;

import com.prirevik.greedforgloryt1.localization.NotificationPrefs;

class NotificationsToggleListener implements ToggleListener {
   final OptionsPopup owner;

   NotificationsToggleListener(OptionsPopup owner) {
      this.owner = owner;
   }

   public void onToggled(boolean enabled) {
      NotificationPrefs.setNotifsEnabled(enabled);
   }
}
