package com.prirevik.greedforgloryt1;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Runs the periodic alarm work while holding a partial wake lock.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive( Context context, Intent intent ) {
        PowerManager pm = (PowerManager) context.getSystemService( Context.POWER_SERVICE );
        PowerManager.WakeLock wl = pm.newWakeLock( PowerManager.PARTIAL_WAKE_LOCK, "" );
        wl.acquire();
        try {
            AlarmHandler handler = new AlarmHandler( context );
            handler.handle();
        } finally {
            wl.release();
        }
    }

    public void scheduleAlarm( Context context ) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService( Context.ALARM_SERVICE );
        // Create a PendingIntent to be triggered when the alarm goes off
        final PendingIntent pIntent = PendingIntent.getBroadcast( context, 0, new Intent( context,
                AlarmReceiver.class ), 0 );
        // Setup periodic alarm every twenty minutes
        long firstMillis = System.currentTimeMillis(); // first run of alarm is immediate
        alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, firstMillis, 1200000L, pIntent );
    }
}
