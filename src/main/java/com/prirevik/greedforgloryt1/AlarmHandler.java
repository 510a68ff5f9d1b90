/*
 * Posts due reminders kept as string entries in the "notification_prefs" preferences and deletes
 * each one it posts. handle reads every entry and takes the last colon-separated part as a due
 * time in milliseconds. When that time is no later than now, it picks a localized text by the
 * entry's key and passes it to post. Removals go through one editor that is committed after the
 * loop. post shows the notification, registering the channel first on API 26 and above; nothing
 * happens while "notifsEnabled" is false, and a missing flag counts as true.
 */
package com.prirevik.greedforgloryt1;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.prirevik.greedforgloryt1.localization.Localization;

import java.util.Map;

/**
 * Posts the reminders that the game left in its notification preferences (mines full, shield running out, a building or
 * upgrade finished, the village left alone) once their time has come, and forgets each one it posted.
 */
public class AlarmHandler {
    static final String CHANNEL_ID = "reminders";

    private final Context context;

    public AlarmHandler( Context context ) {
        this.context = context;
    }

    public void handle() {
        SharedPreferences prefs = context.getSharedPreferences( "notification_prefs", Context.MODE_PRIVATE );
        if ( !prefs.getBoolean( "notifsEnabled", true ) ) {
            return;
        }
        // Read once, so every entry in a pass is compared against the same instant.
        long now = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        for ( Map.Entry<String, ?> entry : prefs.getAll().entrySet() ) {
            String key = entry.getKey();
            if ( !( entry.getValue() instanceof String ) ) {
                continue;
            }
            // "time", "Name:time" or "Name:level:time"
            String[] parts = ( (String) entry.getValue() ).split( ":" );
            long due;
            try {
                // The last part is the due time: both "Barracks:3:5000" and "5000" give 5000. A
                // value that does not parse skips the entry and leaves it stored.
                due = Long.parseLong( parts[parts.length - 1] );
            } catch ( NumberFormatException e ) {
                continue;
            }
            if ( due > now ) {
                continue;
            }
            String text;
            if ( key.equals( "mineFull" ) ) {
                text = Localization.getGenericString( "NOTIFY_MINE_FULL" );
            } else if ( key.equals( "shieldWarning" ) ) {
                text = Localization.getGenericString( "NOTIFY_SHIELD_WARNING" );
            } else if ( key.equals( "playerInactive" ) ) {
                text = Localization.getGenericString( "NOTIFY_PLAYER_INACTIVE" );
            } else if ( key.startsWith( "upgrBld" ) && parts.length == 3 ) {
                text = Localization.formatString( "NOTIFY_UPGRADE_DONE", parts[0], parts[1] );
            } else if ( key.startsWith( "bldBld" ) && parts.length == 2 ) {
                text = Localization.formatString( "NOTIFY_BUILD_DONE", parts[0] );
            } else {
                continue;
            }
            // The key's hash is the notification id, so a newer reminder under the same key
            // replaces the one already shown.
            post( key.hashCode(), text );
            editor.remove( key );
        }
        // commit writes synchronously, so the removals are stored before handle returns.
        editor.commit();
    }

    private void post( int id, String text ) {
        NotificationManager manager = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        Notification.Builder builder = new Notification.Builder( context );
        if ( Build.VERSION.SDK_INT >= 26 ) {
            manager.createNotificationChannel( new NotificationChannel( CHANNEL_ID, Localization.getGenericString( "NOTIFY_CHANNEL" ),
                    NotificationManager.IMPORTANCE_DEFAULT ) );
            builder.setChannelId( CHANNEL_ID );
        }
        // Tapping opens the app's launch activity when the package manager reports one; otherwise
        // the notification has no tap action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage( context.getPackageName() );
        if ( launch != null ) {
            builder.setContentIntent( PendingIntent.getActivity( context, 0, launch, PendingIntent.FLAG_IMMUTABLE ) );
        }
        builder.setSmallIcon( context.getApplicationInfo().icon )
                .setContentTitle( context.getApplicationInfo().loadLabel( context.getPackageManager() ) )
                .setContentText( text )
                .setAutoCancel( true );
        manager.notify( id, builder.build() );
    }
}
