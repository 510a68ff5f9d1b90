/*
 * Keeps notification settings and pending-event times in the libGDX Preferences store named
 * notification_prefs, which is held in one static field. init must run first: until it does, every
 * write and removal is skipped and getNotifsEnabled reports true. On the first run init stores
 * true for notifsEnabled, and every write and removal is flushed at once.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.prirevik.greedforgloryt1.game.world.ResourceBuilding;
import com.prirevik.greedforgloryt1.net.message.BuildingType;

public class NotificationPrefs {
    private static Preferences prefs;

    public static void init() {
        prefs = Gdx.app.getPreferences( "notification_prefs" );
        if (!prefs.contains( "notifsEnabled" )) {
            prefs.putBoolean( "notifsEnabled", true );
            prefs.flush();
        }
    }

    public static void setNotifsEnabled( boolean enabled ) {
        if (prefs != null) {
            prefs.putBoolean( "notifsEnabled", enabled );
            prefs.flush();
        }
    }

    public static boolean getNotifsEnabled() {
        // Returns true both before init and when the key is absent.
        return prefs != null ? prefs.getBoolean( "notifsEnabled", true ) : true;
    }

    public static void saveUpgrade( ResourceBuilding building ) {
        if (building.getBuildingStats() != BuildingType.WALL && prefs != null) {
            // The key is upgrBld followed by the building id, so id 7 gives upgrBld7, and the
            // value is name:level:endTime; buildings of type WALL are never recorded.
            prefs.putString( "upgrBld" + building.getId(), Localization.getBuildingNormCaseName( building.getBuildingStats() ) + ":" + building.getLevel2() + ":" + building.getUpgradeEndTime() );
            prefs.flush();
        }
    }

    public static void removeUpgrade( ResourceBuilding building ) {
        if (prefs != null) {
            prefs.remove( "upgrBld" + building.getId() );
            prefs.flush();
        }
    }

    public static void saveBuilding( ResourceBuilding building ) {
        if (prefs != null) {
            // A separate bldBld key per building id holds name:boostEndTime, so one building can
            // have an upgrade entry and this entry at the same time.
            prefs.putString( "bldBld" + building.getId(), Localization.getBuildingNormCaseName( building.getBuildingStats() ) + ":" + building.getBoostEndTime() );
            prefs.flush();
        }
    }

    public static void removeBuilding( ResourceBuilding building ) {
        if (prefs != null) {
            prefs.remove( "bldBld" + building.getId() );
            prefs.flush();
        }
    }

    public static void saveMineFull( long mineFullMillis ) {
        if (prefs != null) {
            // Times are stored as decimal strings, and saving again under this fixed key replaces
            // the previous value.
            prefs.putString( "mineFull", Long.toString( mineFullMillis ) );
            prefs.flush();
        }
    }

    public static void clearMineFull() {
        if (prefs != null) {
            prefs.remove( "mineFull" );
            prefs.flush();
        }
    }

    public static void saveShieldWarning( long expireMillis ) {
        if (prefs != null) {
            prefs.putString( "shieldWarning", Long.toString( expireMillis ) );
            prefs.flush();
        }
    }

    public static void savePlayerInactive( long freeAttackTimeMillis ) {
        if (prefs != null) {
            prefs.putString( "playerInactive", Long.toString( freeAttackTimeMillis ) );
            prefs.flush();
        }
    }
}
