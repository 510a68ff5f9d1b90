/*
 * Wraps a PropertyResourceBundle and hands back each value after re-decoding its characters as
 * UTF-8 bytes. Key enumeration passes straight through to the wrapped bundle.
 */
package com.prirevik.resources;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

class Utf8ResourceBundle
    extends ResourceBundle
{
    PropertyResourceBundle bundle;
    
    Utf8ResourceBundle( PropertyResourceBundle bundle ) 
    {        
        this.bundle = bundle;
    }

    @Override
    public Enumeration getKeys()
    {
        return bundle.getKeys();
    }

    @Override
    protected Object handleGetObject( String key )
    {
        String result = null;
        // Encoding with ISO-8859-1 turns each char below 256 into exactly one byte. A value whose
        // chars hold raw UTF-8 bytes is therefore decoded into the intended text; for example,
        // chars C3 A9 become é.
        String ascii = bundle.getString( key );
        if ( ascii != null ) {
            try {
                // re-interpret the string as UTF-8
                result = new String( ascii.getBytes( "ISO-8859-1" ), "UTF-8" );
            } catch ( UnsupportedEncodingException e ) {
            }
        }
        
        return result;
    }

}
