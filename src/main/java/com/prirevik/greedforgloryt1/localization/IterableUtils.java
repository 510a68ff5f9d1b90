/*
 * Returns a fresh ArrayIterable over a libGDX Array and returns any other Iterable unchanged.
 */
package com.prirevik.greedforgloryt1.localization;

import com.badlogic.gdx.utils.Array;

public class IterableUtils {
    public static Iterable asIterable( Iterable i ) {
        return ( i instanceof Array ) ? new Array.ArrayIterable( (Array) i ) : i;
    }
}
