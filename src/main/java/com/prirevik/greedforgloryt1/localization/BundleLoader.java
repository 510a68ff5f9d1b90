/*
 * Loads a ResourceBundle through the standard base-name and locale lookup, then wraps
 * property-file bundles in Utf8PropertyBundle so their strings are re-decoded as UTF-8. Any other
 * kind of bundle is returned unchanged.
 */
package com.prirevik.greedforgloryt1.localization;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public abstract class BundleLoader {
    public static final ResourceBundle loadBundle(String path, Locale locale) {
        return toUtf8Bundle(ResourceBundle.getBundle(path, locale));
    }
    
    private static ResourceBundle toUtf8Bundle(ResourceBundle b) {
        return b instanceof PropertyResourceBundle ? new Utf8PropertyBundle((PropertyResourceBundle) b) : b;
    }
}
