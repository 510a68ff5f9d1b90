/*
 * Unchecked exception that TsvLoader throws when table content cannot be mapped to enum constants,
 * so callers need not declare it.
 */
package com.prirevik.tsv;

public class TsvFormatException extends RuntimeException
{
    private static final long serialVersionUID = 1L;

    public TsvFormatException()
    {
        super();
    }

    public TsvFormatException( String message )
    {
        super( message );
    }

    public TsvFormatException( String message, Throwable cause )
    {
        super( message, cause );
    }

}
