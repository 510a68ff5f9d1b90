/*
 * Drives the Android start under Robolectric in three tests. The first runs createGame and then
 * startSession and checks that the store, network messenger and device info are joined to the game
 * and that a repeating wake-up alarm is scheduled. The second fires that alarm and checks that
 * AlarmReceiver posts only the reminder whose saved time has passed. The third checks the device
 * info the game reports. launcher sets the game server address and Gdx.app before the game or the
 * notification preferences are used.
 */
package com.prirevik.greedforgloryt1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.prirevik.greedforgloryt1.localization.Localization;
import com.prirevik.greedforgloryt1.localization.NotificationPrefs;
import com.prirevik.greedforgloryt1.net.message.Platform;

import java.net.ServerSocket;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * The Android start under Robolectric. libGDX's initialize can't run here: AndroidGraphics checks for OpenGL ES 2.0 through
 * EGL, whose native code Robolectric doesn't have. So the tests run the start's two halves around it, and stand in for the
 * part of initialize they need (Gdx.app being the activity, with its logger); the game itself (MainGame.create) never runs.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidStartTest {

    /**
     * An activity of the start, attached but not created, as Gdx.app. The game server address names a port nothing listens on.
     */
    private static AndroidLauncher launcher() throws Exception {
        // Binding port 0 gets a free port from the system. The socket closes at the end of the
        // try, so nothing listens on that port and the game's connection to gfg.server cannot
        // reach a server.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("gfg.server", "localhost:" + closed.getLocalPort());
        }
        // get() without setup() leaves the activity attached but not created, so onCreate, and
        // with it libGDX's initialize, never runs.
        AndroidLauncher activity = Robolectric.buildActivity(AndroidLauncher.class).get();
        // The logger is set by hand here because initialize, which does not run, would normally
        // set it.
        activity.setApplicationLogger(new AndroidApplicationLogger());
        Gdx.app = activity;
        return activity;
    }

    @Test
    public void theStartWiresStoreSessionAndAlarm() throws Exception {
        AndroidLauncher activity = launcher();
        // createGame and startSession are the two halves of the start, called in that order; the
        // asserts below read the objects they wired together.
        MainGame game = activity.createGame();
        activity.startSession(game);

        assertSame(activity.store, game.getPlatformInfo());
        assertSame(game.getNetworkMessenger(), activity.store.callback);
        assertSame(activity.deviceInfo, game.session);
        // Robolectric's AlarmManager shadow records the alarm instead of firing it. The expected
        // repeat is 20 * 60 * 1000 = 1,200,000 ms, which is 20 minutes.
        ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(20 * 60 * 1000L, alarm.interval);
        // The alarm's PendingIntent must point at AlarmReceiver, and this is checked through the
        // intent the shadow saved.
        assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void theAlarmPostsTheDueReminderOnly() throws Exception {
        AndroidLauncher activity = launcher();
        // init runs after launcher has set Gdx.app, whose "notification_prefs" preferences are
        // where the asserts below look for the saved times.
        NotificationPrefs.init();
        // The mine-full reminder is one second overdue, and the shield warning is due in an hour
        // (60 * 60 * 1000 = 3,600,000 ms), so only the mine reminder should fire.
        NotificationPrefs.saveMineFull(System.currentTimeMillis() - 1000L);
        NotificationPrefs.saveShieldWarning(System.currentTimeMillis() + 60 * 60 * 1000L);

        new AlarmReceiver().scheduleAlarm(activity);
        // send() delivers the alarm's broadcast. Idling the main looper then runs the queued
        // receiver before the posted notifications are read.
        shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(Localization.getGenericString("NOTIFY_MINE_FULL"), posted.get(0).extras.getString(Notification.EXTRA_TEXT));
        // The key of the reminder that was posted is removed, and the key of the reminder not yet
        // due is kept.
        assertFalse(Gdx.app.getPreferences("notification_prefs").contains("mineFull"));
        assertTrue(Gdx.app.getPreferences("notification_prefs").contains("shieldWarning"));
    }

    @Test
    public void theDeviceInfoIsTheSessionReported() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ANDROID_ID and the carrier name are set before the launcher is built, so the device info
        // made during the start reads them. The ID comes back as both the device ID and the
        // advertising ID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Nordnet");
        // The install-referrer broadcast is delivered to Receiver before the start, so its
        // referrer string is what getInstallSource returns later.
        new Receiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=forum"));
        AndroidLauncher activity = launcher();
        MainGame game = activity.createGame();
        activity.startSession(game);

        // What MainGame.sendClientInfo copies into the ClientInfoMessage (it also reads Gdx.graphics, which needs GL)
        assertEquals(Platform.ANDROID, game.session.getPlatform());
        assertEquals("a1b2c3d4e5f60718", game.session.getDeviceId());
        assertEquals("a1b2c3d4e5f60718", game.session.getAdvertisingId());
        assertEquals(Build.MODEL, game.session.getDeviceModel());
        assertEquals(Build.VERSION.RELEASE, game.session.getOsVersion());
        assertEquals("Nordnet", game.session.getCarrier());
        assertEquals(Integer.toString(Build.VERSION.SDK_INT), game.session.getSdkLevel());
        assertEquals("utm_source=forum", game.session.getInstallSource());
        // Robolectric gives each test a fresh application, so this start is the first launch that
        // is counted.
        assertEquals(1, game.session.getLaunchCount());
    }
}
