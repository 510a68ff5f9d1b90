/*
 * Loads a tab-separated classpath resource into a read-only two-level map keyed by enum constants.
 * After its first cell, the header row names the value-column constants. Each later row starts
 * with a row-key constant followed by one cell per header column, and a ValueParser turns each
 * cell into the stored value. packagePathOf builds a resource path prefix from a package name.
 */
package com.prirevik.tsv;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

public class TsvLoader
{
    /**
     * Exists only to reach a class loader for resource lookup.
     */
    private final static TsvLoader instance = new TsvLoader();

    public static < K extends Enum< K >, V extends Enum< V > > Map< K, Map< V, String > > loadTable( String resourceName,
            Class< V > valueType, Class< K > keyType )
    {
        return loadTableWith( resourceName, valueType, keyType, new IdentityValueParser() );
    }

    public static < K extends Enum< K >, V extends Enum< V >, C > Map< K, Map< V, C > > loadTableWith(
            String resourceName, Class< V > valueType, Class< K > keyType, ValueParser< C > valueParser )
    {
        // The class loader resolves a slash-separated path given without a leading slash, such as
        // one built from packagePathOf.
        InputStream is = instance.getClass().getClassLoader().getResourceAsStream( resourceName );
        if ( is == null )
            throw new RuntimeException( "Resource Not Found : " + resourceName );
        Scanner scanner = new Scanner( is );

        List< V > valueColConverters = new ArrayList< V >();

        if ( !scanner.hasNext() ) {
            throw new RuntimeException( "No header row in " + resourceName );
        }
        // The first header cell sits above the row-key column and is skipped. For example,
        // "\tA\tB" splits into "", "A", "B", which yields columns A and B.
        String[] header = scanner.nextLine().split( "\t" );

        for ( int i = 1; i < header.length; ++i ) {
            // An unknown header name makes Enum.valueOf throw IllegalArgumentException.
            V enumVal = Enum.valueOf( valueType, header[i] );
            if ( enumVal == null ) {
                throw new TsvFormatException( "Type: " + header[i] + " is not recognized in " + resourceName );
            }
            valueColConverters.add( enumVal );
        }

        Map< K, Map< V, C > > table = new HashMap< K, Map< V, C > >();

        // Every remaining line is a data row. A blank line gives an empty row key and fails with
        // TsvFormatException. Because split drops trailing empty strings, a row ending in empty
        // cells is shorter than the header and fails on line[i + 1].
        while ( scanner.hasNextLine() ) {
            String[] line = scanner.nextLine().split( "\t" );
            K rowKey;
            try {
                rowKey = Enum.valueOf( keyType, line[0] );
            } catch ( Exception e ) {
                throw new TsvFormatException( "Type: " + line[0] + " is not recognized in " + resourceName, e );
            }
            Map< V, C > row = new HashMap< V, C >();

            // Cells beyond the header's column count are ignored.
            for ( int i = 0; i < valueColConverters.size(); ++i ) {
                V valueColKey = valueColConverters.get( i );
                C value = valueParser.parse( line[i + 1] );
                row.put( valueColKey, value );
            }

            // A repeated row key replaces the earlier row.
            table.put( rowKey, Collections.unmodifiableMap( row ) );
        }
        return Collections.unmodifiableMap( table );
    }

    public static String packagePathOf( Object o )
    {
        if ( o instanceof Class< ? > ) {
            // Accepts a Class or any other object. For example, TsvLoader.class gives
            // "com/prirevik/tsv/".
            return ( (Class< ? >)o ).getPackage().getName().replace( '.', '/' ) + '/';
        } else {
            return o.getClass().getPackage().getName().replace( '.', '/' ) + '/';
        }
    }

}
