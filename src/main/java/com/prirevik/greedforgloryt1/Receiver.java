package com.prirevik.greedforgloryt1;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.badlogic.gdx.Preferences;

/**
 * Keeps the referrer that the store hands over when the game is installed, so that it can be reported as the tracking id.
 */
public class Receiver extends BroadcastReceiver {
    static final String PREFS = "cbPrefs";
    static final String REFERRER_KEY = "referrer";

    @Override
    public void onReceive( Context context, Intent intent ) {
        String referrer = intent.getStringExtra( REFERRER_KEY );
        if ( referrer != null ) {
            context.getSharedPreferences( PREFS, Context.MODE_PRIVATE ).edit().putString( REFERRER_KEY, referrer ).commit();
        }
    }

    public static String getStoredReferrer( Preferences prefs ) {
        return prefs.getString( REFERRER_KEY, "" );
    }
}
