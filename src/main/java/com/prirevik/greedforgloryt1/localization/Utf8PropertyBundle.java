/*
 * Wraps a PropertyResourceBundle, passing key enumeration straight through. Each looked-up string
 * is rebuilt from its ISO-8859-1 bytes as UTF-8 text.
 */
package com.prirevik.greedforgloryt1.localization;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

class Utf8PropertyBundle extends ResourceBundle {
    PropertyResourceBundle props;

    Utf8PropertyBundle(PropertyResourceBundle prb) {
        this.props = prb;
    }

    @Override
    public Enumeration getKeys() {
        return props.getKeys();
    }

    @Override
    protected Object handleGetObject(String key) {
        // ResourceBundle.getString throws MissingResourceException for an absent key rather than
        // returning null.
        String value = props.getString(key);
        if (value != null) {
            // Properties files are read as ISO-8859-1; reinterpret the bytes as UTF-8.
            try {
                value = new String(value.getBytes("ISO-8859-1"), "UTF-8");
            }
            catch (UnsupportedEncodingException e) {
                value = null;
            }
        }
        return value;
    }
}
