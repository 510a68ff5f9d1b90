/*
 * Turns one TSV cell string into a typed value; TsvLoader calls parse once for each data cell.
 */
package com.prirevik.tsv;

public interface ValueParser< T >
{

    public T parse( String line );

}
