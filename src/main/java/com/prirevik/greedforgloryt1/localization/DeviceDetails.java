/*
 * Declares getters for the phone's platform, build, network state, identifiers, account and
 * package details. getSdkVersion, getAppVersionCode and getScreenLayout return ints, the two
 * connection checks return booleans, and the rest return strings or a Platform.
 */
package com.prirevik.greedforgloryt1.localization;

import com.prirevik.greedforgloryt1.net.message.Platform;

/**
 * What the Android start collects about the phone it runs on.
 */
public interface DeviceDetails {

    Platform getPlatform();

    String getBuildFingerprint();

    int getSdkVersion();

    String getPhoneNumber();

    String getAndroidId();

    String getOperatorName();

    String getNetworkType();

    String getMacAddress();

    String getSsid();

    boolean isMobileDataConnected();

    boolean isNetworkConnected();

    String getImei();

    String getTrackingId();

    String getDeviceModel();

    String getAccountEmail();

    String getGcmRegistrationId();

    int getAppVersionCode();

    int getScreenLayout();

    String getPackageName();

    String getDeviceId();

    String getOsVersion();
}
