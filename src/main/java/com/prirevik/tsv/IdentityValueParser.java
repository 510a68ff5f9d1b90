package com.prirevik.tsv;

class IdentityValueParser
    implements ValueParser
{

    @Override
    public Object parse( String v )
    {
        return identity( v );
    }
    
    public String identity( String v )
    {
        return v;
    }

}
