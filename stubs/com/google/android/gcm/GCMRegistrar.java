/*
 * Stand-in for Google Cloud Messaging's client registrar (the GCM library is not a served package, and the service is
 * gone): this device is never registered, which the real registrar reports as an empty registration id.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        // Ignores the context, which the real registrar uses to read the stored id.
        return "";
    }
}
