/*
 * ValueParser that returns each cell string unchanged; TsvLoader.loadTable uses it for
 * string-valued tables.
 */
package com.prirevik.tsv;

class IdentityValueParser
    implements ValueParser< String >
{

    @Override
    public String parse( String v )
    {
        return identity( v );
    }
    
    public String identity( String v )
    {
        return v;
    }

}
