package com.prirevik.greedforgloryt1.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.prirevik.greedforgloryt1.localization.Session;
import com.prirevik.greedforgloryt1.net.message.Platform;

import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

/**
 * The desktop's session: a device id made once and kept in the game's preferences, so that the server gives the same
 * town back on the next start, and what Java knows of the machine.
 */
public class DesktopSession implements Session {
    private final String deviceId;
    private final int launchCount;
    private final int sessionSeed = new Random().nextInt(Integer.MAX_VALUE);

    /**
     * Must be made once the application has started, as it reads and writes the preferences.
     */
    public DesktopSession() {
        Preferences prefs = Gdx.app.getPreferences("cbPrefs");
        if (!prefs.contains("deviceId")) {
            prefs.putString("deviceId", UUID.randomUUID().toString());
        }
        this.deviceId = prefs.getString("deviceId");
        this.launchCount = prefs.getInteger("launchCount", 0) + 1;
        prefs.putInteger("launchCount", this.launchCount);
        prefs.flush();
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Platform getPlatform() {
        return Platform.DEFAULT;
    }

    public int getSessionSeed() {
        return sessionSeed;
    }

    public String getDeviceModel() {
        return System.getProperty("os.name") + " " + System.getProperty("os.arch");
    }

    public String getDeviceName() {
        return null;
    }

    public String getOsVersion() {
        return System.getProperty("os.version");
    }

    public String getModel() {
        return null;
    }

    public String getManufacturer() {
        return null;
    }

    public String getBuildVariant() {
        return "desktop";
    }

    public int getBuildNumber() {
        return 0;
    }

    public String getNetworkType() {
        return null;
    }

    public String getCarrier() {
        return null;
    }

    public String getAppVersion() {
        return null;
    }

    public String getInstallSource() {
        return null;
    }

    public String getUserAgent() {
        return "Java/" + System.getProperty("java.version");
    }

    public String getScreenSize() {
        return null;
    }

    public String getSdkLevel() {
        return null;
    }

    public String getTimezone() {
        return TimeZone.getDefault().getID();
    }

    /**
     * The id the server knows this device by.
     */
    public String getAdvertisingId() {
        return deviceId;
    }

    public String getInstallerId() {
        return null;
    }

    public int getLaunchCount() {
        return launchCount;
    }
}
