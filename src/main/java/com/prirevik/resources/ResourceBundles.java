package com.prirevik.resources;

import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Access to resource bundles.
 * 
 * The getBundle() method wraps any PropertyResourceBundles in a UTF-8 handling wrapper.
 */
public abstract class ResourceBundles
{
    
    public final static ResourceBundle getBundle( String baseName, Locale locale )
    {
        return wrap( ResourceBundle.getBundle( baseName, locale ) );
    }
    
    private static ResourceBundle wrap( ResourceBundle bundle )
    {
        if ( bundle instanceof PropertyResourceBundle ) {
            return new Utf8ResourceBundle( (PropertyResourceBundle)bundle );
        }        
        return bundle;
    }

}
