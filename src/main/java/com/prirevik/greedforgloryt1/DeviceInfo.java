/*
 * Gathers device, network, account and install details from Android system services and exposes
 * them through the getters of the two implemented interfaces. The constructor fixes the
 * identifiers needed at once: a device id, the package name and the app version code.
 * collectDeviceInfo must be called afterwards to fill the remaining fields; until then those
 * getters return null, zero or false. A random session seed is drawn once per instance. Several
 * getters are aliases of the same stored field, and the Build-based ones read platform constants
 * on each call.
 */
package com.prirevik.greedforgloryt1;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.badlogic.gdx.Gdx;
import com.google.android.gcm.GCMRegistrar;
import com.prirevik.greedforgloryt1.localization.DeviceDetails;
import com.prirevik.greedforgloryt1.localization.Session;
import com.prirevik.greedforgloryt1.net.message.Platform;

import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo implements DeviceDetails, Session {
    private Platform platform = Platform.ANDROID;

    private String deviceModel;
    private String osVersion;
    private String buildFingerprint;
    private int sdkVersion;
    private String phoneNumber;
    private String androidId;
    private String operatorName;
    private String networkType;
    private String macAddress;
    private String ssid;
    private boolean mobileDataConnected;
    private boolean networkConnected;
    private String imei;
    private String trackingId;

    // Google Specific:
    private String accountEmail;
    private String gcmRegistrationId;

    private int appVersionCode;
    private String packageName;
    private String deviceId;
    private int screenLayout;
    private String installerId;
    private int launchCount;
    /**
     * Drawn once from [0, Integer.MAX_VALUE) when the object is built, so it is constant for this
     * instance but differs between instances.
     */
    private final int sessionSeed = new Random().nextInt( Integer.MAX_VALUE );
    
    public DeviceInfo( Context context ) {
        this.deviceId = resolveDeviceId( context );
        this.packageName = context.getPackageName();
        // Runs after packageName is assigned because readVersionCode looks the package up through
        // getPackageName(); swapping the two lines would hand the package manager a null name.
        this.appVersionCode = readVersionCode( context );
    }

    /**
     * Fills every remaining field from the telephony, Wi‑Fi, connectivity, account, settings,
     * package-manager and preference sources. It also increments and persists the launch counter,
     * so each call counts as one launch.
     */
    public void collectDeviceInfo( Context context ) {
        accountEmail = findAccountEmail( context );

        TelephonyManager telPhone = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
        WifiManager wifiManager = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        // networkConnected below comes from this Wi‑Fi entry only; mobile data is tracked
        // separately through the telephony data state.
        NetworkInfo mWifi = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // getConnectionInfo can return null, in which case ssid and macAddress keep their previous
        // values, which are null on the first call.
        if ( wifiInfo != null ) {
            ssid = wifiInfo.getSSID();
            macAddress = wifiInfo.getMacAddress();
        }

        // Maps the raw network-type code to a label: codes 1 to 3 become GPRS and 0 becomes
        // UNKNOWN. Any other code keeps its number, so code 13 yields OTHER:13.
        switch ( telPhone.getNetworkType() ) {
        case 1:
            networkType = "GPRS";
            break;
        case 2:
            networkType = "GPRS";
            break;
        case 3:
            networkType = "GPRS";
            break;
        case 0:
            networkType = "UNKNOWN";
            break;
        default:
            networkType = "OTHER:" + telPhone.getNetworkType();
        }

        String androidImei = telPhone.getDeviceId();
        // A null device id stays null rather than being passed to replace.
        imei = ( androidImei == null ) ? null : androidImei.replace( "\\W", "" );
        sdkVersion = Build.VERSION.SDK_INT;
        androidId = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
        phoneNumber = telPhone.getLine1Number();
        networkConnected = mWifi.isConnected();
        mobileDataConnected = ( telPhone.getDataState() == TelephonyManager.DATA_CONNECTED );
        operatorName = telPhone.getNetworkOperatorName();
        // Joins the build ID and product name with a comma, so ID "ABC12" and product "foo" give
        // "ABC12,foo".
        buildFingerprint = Build.ID + "," + Build.PRODUCT;
        deviceModel = Build.MODEL;
        // Keeps only the screen-size bits of the layout configuration, dropping the other flags
        // packed into the same int.
        screenLayout = ( context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK );
        osVersion = Build.VERSION.RELEASE;
        // Reads the referrer through the libGDX preferences named cbPrefs, so Gdx.app must already
        // be initialised when this runs.
        trackingId = Receiver.getStoredReferrer( Gdx.app.getPreferences( "cbPrefs" ) );
        gcmRegistrationId = GCMRegistrar.getRegistrationId( context );
        installerId = context.getPackageManager().getInstallerPackageName( packageName );
        // The counter defaults to 0 when absent, so the first call stores 1. commit writes it
        // synchronously before returning.
        android.content.SharedPreferences launches = context.getSharedPreferences( "cbPrefs", Context.MODE_PRIVATE );
        launchCount = launches.getInt( "launchCount", 0 ) + 1;
        launches.edit().putInt( "launchCount", launchCount ).commit();
    }

    /**
     * Returns the name of the first account that matches the email pattern. The result is an empty
     * string when there are no accounts or none matches.
     */
    private String findAccountEmail( Context context ) {
        String email = "";

        AccountManager manager = AccountManager.get( context );
        Account[] accounts = manager.getAccounts();

        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]" + "+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern p = Pattern.compile( emailPattern );

        for ( Account account : accounts ) {
            Matcher m = p.matcher( account.name );
            if ( m.matches() ) {
                email = account.name;
                break;
            }
        }

        return email;
    }

    /**
     * Picks an identifier in priority order: the ANDROID_ID setting, then the telephony device id,
     * then the Wi‑Fi MAC address passed through MainGame.toStringOrNull.
     */
    private String resolveDeviceId( Context context ) {

        // Discard the listed ANDROID_ID values and fall back to the device id or MAC address
        String result = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
        // Pattern.matches needs the whole string to equal one of the alternatives, so an id that
        // merely contains one of them is kept.
        if ( result != null && Pattern.matches( "9774d56d682e549c|dead00beef|null|42a4484db2fea1d1", result ) ) {
            result = null;
        }

        // Reached both when the setting is absent and when it was discarded above.
        if ( result == null ) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
            String tmDevice = tm.getDeviceId();
            if ( tmDevice == null ) {
                WifiManager wifiMan = (WifiManager) context.getSystemService( Context.WIFI_SERVICE );
                WifiInfo wifiInfo = wifiMan.getConnectionInfo();
                tmDevice = MainGame.toStringOrNull( (Object) wifiInfo.getMacAddress() );
            } else {
                tmDevice = tmDevice.replace( "\\W", "" );
            }
            result = tmDevice;
        }

        return result;
    }

    /**
     * Returns 0 if the package lookup throws; the exception is printed and swallowed so
     * construction continues.
     */
    private int readVersionCode( Context context ) {
        int version = 0;
        try {
            version = context.getPackageManager().getPackageInfo( getPackageName(), 0 ).versionCode;
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return version;
    }

    @Override
    public Platform getPlatform() {
        return platform;
    }

    @Override
    public String getBuildFingerprint() {
        return buildFingerprint;
    }

    @Override
    public int getSdkVersion() {
        return sdkVersion;
    }

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public String getAndroidId() {
        return androidId;
    }

    @Override
    public String getOperatorName() {
        return operatorName;
    }

    @Override
    public String getNetworkType() {
        return networkType;
    }

    @Override
    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public boolean isMobileDataConnected() {
        return mobileDataConnected;
    }

    @Override
    public boolean isNetworkConnected() {
        return networkConnected;
    }

    @Override
    public String getImei() {
        return imei;
    }

    @Override
    public String getTrackingId() {
        return trackingId;
    }

    @Override
    public String getDeviceModel() {
        return deviceModel;
    }

    @Override
    public String getAccountEmail() {
        return accountEmail;
    }

    @Override
    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    @Override
    public int getAppVersionCode() {
        return appVersionCode;
    }

    @Override
    public int getScreenLayout() {
        return screenLayout;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getOsVersion() {
        return osVersion;
    }

    @Override
    public int getSessionSeed() {
        return sessionSeed;
    }

    @Override
    public String getDeviceName() {
        // Like the other Build-based getters, this reads a platform constant directly and works
        // before collectDeviceInfo is called.
        return Build.DEVICE;
    }

    @Override
    public String getModel() {
        return Build.PRODUCT;
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getBuildVariant() {
        return Build.TYPE;
    }

    @Override
    public int getBuildNumber() {
        // Same value as getAppVersionCode; getAppVersion below returns it as a decimal string.
        return appVersionCode;
    }

    @Override
    public String getCarrier() {
        // Alias of getOperatorName.
        return operatorName;
    }

    @Override
    public String getAppVersion() {
        return Integer.toString( appVersionCode );
    }

    @Override
    public String getInstallSource() {
        // Returns the stored referrer, the same value as getTrackingId.
        return trackingId;
    }

    @Override
    public String getUserAgent() {
        // Read from the JVM system property on every call; this is null if the property is not
        // set.
        return System.getProperty( "http.agent" );
    }

    @Override
    public String getScreenSize() {
        // Returns the masked screen-size value as a decimal string, not a pixel size.
        return Integer.toString( screenLayout );
    }

    @Override
    public String getSdkLevel() {
        return Integer.toString( sdkVersion );
    }

    @Override
    public String getTimezone() {
        // Read fresh on every call, so it follows time-zone changes made while the app runs.
        return TimeZone.getDefault().getID();
    }

    @Override
    public String getAdvertisingId() {
        // Returns the ANDROID_ID setting, the same value as getAndroidId.
        return androidId;
    }

    @Override
    public String getInstallerId() {
        return installerId;
    }

    @Override
    public int getLaunchCount() {
        return launchCount;
    }
}
