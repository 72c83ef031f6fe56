/*
 * Gathers the package's lookup tables into two arrays that share one 12-slot index, with pairs of
 * short tables in shortTableIndex and single byte tables in byteTables, plus a 32-entry flag
 * array. No slot holds both kinds of table, and slot 0 holds neither.
 */
package app.tables;

/**
 * Groups the short and byte lookup tables of this package by index,
 * together with a table of flags.
 */
interface CodeTables {

    /**
     * Each entry is a {first, second} pair taken from another interface. Slots 0, 3, 5, 7 and 9
     * are {null, null}, so indexing into either table of those slots throws NullPointerException.
     */
    short[][][][] shortTableIndex = {
            { null, null }, // 0
            { ShortRowTables.firstRows, ShortRowTables.secondRows }, // 1
            { ShortTableE.firstRows, ShortTableE.secondRows }, // 2
            
            { null, null }, // 3
            { CodeTables2.pairTable, CodeTables2.codeTable },
            { null, null },
            
            { ShortTables.primaryRows, ShortTables.secondaryRows }, // 6
            { null, null }, // 7
            { LookupTables.baseTable, LookupTables.tripleTable },
            
            { null, null }, // 9
            { ShortTableC.firstRows, ShortTableC.secondRows },
            { RangeTables.pairRanges, RangeTables.tripleTable },
    };



    // indexed like shortTableIndex: both have 12 entries
    byte[][][] byteTables = buildByteTables();
    /**
     * Fills only slots 3, 5, 7 and 9, which are exactly the slots whose shortTableIndex pair is
     * null. The other eight slots stay null.
     */
    static byte[][][] buildByteTables() {
        byte[][][] byteTables = new byte[12][][];
        byteTables[3] = PatternTable.patterns;
        byteTables[5] = SignedIndexTable.table;
        byteTables[7] = ByteTables.byteRows;
        byteTables[9] = TripleTable.triples;
        return byteTables;
    }

    boolean[] flagTable = buildFlagTable();
    /**
     * Only indices 3, 4, 7 to 11 and 0x10 to 0x1F are set to true; the rest of the 32 entries keep
     * Java's default false.
     */
    static boolean[] buildFlagTable() {
        boolean[] values = new boolean[0x20];
        values[3] = true;
        values[4] = true;
        values[7] = true;
        values[8] = true;
        values[9] = true;
        values[10] = true;
        values[11] = true;
        values[0x10] = true;
        values[0x11] = true;
        values[0x12] = true;
        values[0x13] = true;
        values[0x14] = true;
        values[0x15] = true;
        values[0x16] = true;
        values[0x17] = true;
        values[0x18] = true;
        values[0x19] = true;
        values[0x1A] = true;
        values[0x1B] = true;
        values[0x1C] = true;
        values[0x1D] = true;
        values[0x1E] = true;
        values[0x1F] = true;
        return values;
    }
}
