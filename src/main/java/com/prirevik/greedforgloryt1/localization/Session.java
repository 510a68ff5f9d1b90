package com.prirevik.greedforgloryt1.localization;

import com.prirevik.greedforgloryt1.net.message.Platform;

/**
 * The facts about this device and this run of the game that the client reports to the server when it connects.
 */
public interface Session {

    String getDeviceId();

    Platform getPlatform();

    int getSessionSeed();

    String getDeviceModel();

    String getDeviceName();

    String getOsVersion();

    String getModel();

    String getManufacturer();

    String getBuildVariant();

    int getBuildNumber();

    String getNetworkType();

    String getCarrier();

    String getAppVersion();

    String getInstallSource();

    String getUserAgent();

    String getScreenSize();

    String getSdkLevel();

    String getTimezone();

    String getAdvertisingId();

    String getInstallerId();

    int getLaunchCount();
}
