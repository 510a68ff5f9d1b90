package com.prirevik.greedforgloryt1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.prirevik.greedforgloryt1.localization.CrashReportSender;
import com.prirevik.greedforgloryt1.localization.Localization;

/**
 * The Android start: makes the store, the game and the device's session, connects to the game server, hands the connection
 * to the store and to crash reporting, and schedules the reminder alarm.
 */
public class AndroidLauncher extends AndroidApplication {

    DiamondPurchaseManager store;
    DeviceInfo deviceInfo;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        MainGame game = createGame();
        initialize( game, new AndroidApplicationConfiguration() );
        startSession( game );
    }

    /**
     * The game with this device's store, restart, support mail and browser, connected to the server; the store and the
     * crash reports use its connection.
     */
    MainGame createGame() {
        store = new DiamondPurchaseManager( this );
        deviceInfo = new DeviceInfo( this );
        MainGame game = new MainGame( store, new ActivityRestarter(), deviceInfo.getDeviceId(), new MailSupport(), new ViewUrlOpener(), null );
        game.initNetwork( false );
        store.initialize( game.getNetworkMessenger() );
        CrashReportSender crashReportSender = ( (GameApplication) getApplication() ).getCrashReportSender();
        crashReportSender.setUserComment( deviceInfo.getDeviceId() );
        crashReportSender.setSink( game.getNetworkMessenger() );
        return game;
    }

    /**
     * Hands the game this device's session, which reads the game's preferences through Gdx.app (so once libGDX has been
     * initialized), and schedules the reminder alarm.
     */
    void startSession( MainGame game ) {
        deviceInfo.collectDeviceInfo( this );
        game.setSession( deviceInfo );
        new AlarmReceiver().scheduleAlarm( this );
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
        if ( !store.handleActivityResult( requestCode, resultCode, data ) ) {
            super.onActivityResult( requestCode, resultCode, data );
        }
    }

    @Override
    protected void onDestroy() {
        store.dispose();
        super.onDestroy();
    }

    /**
     * Starts the game again in a new activity, after this one has ended (and with it the game and its connection).
     */
    class ActivityRestarter implements AppRestarter {
        public void reload() {
            runOnUiThread( new Runnable() {
                public void run() {
                    finish();
                    startActivity( new Intent( AndroidLauncher.this, AndroidLauncher.class ) );
                }
            } );
        }
    }

    /**
     * Opens the address in the browser or the app that handles it.
     */
    class ViewUrlOpener implements UrlOpener {
        public void openUrl( String url ) {
            startActivity( new Intent( Intent.ACTION_VIEW, Uri.parse( url ) ) );
        }
    }

    /**
     * Opens a mail to support that quotes the player's id.
     */
    class MailSupport implements SupportEmailHandler {
        public void sendSupportEmail( String playerId ) {
            Intent mail = new Intent( Intent.ACTION_SENDTO, Uri.parse( "mailto:" ) );
            mail.putExtra( Intent.EXTRA_SUBJECT, Localization.getGenericString( "OPTIONS_ISSUE" ) );
            mail.putExtra( Intent.EXTRA_TEXT, "Player id: " + playerId );
            startActivity( Intent.createChooser( mail, Localization.getGenericString( "OPTIONS_ISSUE" ) ) );
        }
    }
}
