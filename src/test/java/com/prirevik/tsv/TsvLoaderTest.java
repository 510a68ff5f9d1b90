/*
 * Loads a tab-separated resource stored beside this test class into a map from row enum to a
 * column-to-cell map, and checks that a row missing from the file maps to null.
 */
package com.prirevik.tsv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Map;
import org.junit.Test;

public class TsvLoaderTest {

    enum Row { ONE, TWO, THREE }

    enum Column { COST, TIME }

    @Test
    public void rowsAreKeyedByEnumAndAMissingRowIsAbsent() {
        Map<Row, Map<Column, String>> table = TsvLoader.loadTable(TsvLoader.packagePathOf(this) + "sample.tab", Column.class, Row.class);
        assertEquals("10", table.get(Row.ONE).get(Column.COST));
        assertEquals("5 m", table.get(Row.THREE).get(Column.TIME));
        assertNull(table.get(Row.TWO));
    }
}
