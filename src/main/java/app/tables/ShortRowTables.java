/*
 * Holds two fixed short tables, built once when the interface is initialized. firstRows has 32
 * two-value rows whose first values rise by a power of two set by the previous row's second value.
 * secondRows has 113 five-value rows; the last four values of each row are -1, 0 or 1, and the
 * rows fall into blocks that share a leading value.
 */
package app.tables;

interface ShortRowTables {
    
    /**
     * Rows 0 to 15 are all {0, 0}. From row 16 on, each first value equals the previous row's
     * first value plus 1 << that row's second value. Row 15 {0, 0} gives 0 + 1 = 1 for row 16, row
     * 23 {8, 0} gives 9 for row 24, row 24 {9, 2} gives 9 + 4 = 13 for row 25, and row 29 {29, 2}
     * gives 33 for row 30. All 32 rows are assigned, so none is null.
     */
    static short[][] firstRows = buildFirstRows();
    static short[][] buildFirstRows() {
        short[][] rows = new short[0x20][];
        
        rows[0] = new short[]{0,0,};
        rows[1] = new short[]{0,0,};
        rows[2] = new short[]{0,0,};

        rows[3] = new short[]{0,0,};
        rows[4] = new short[]{0,0,};
        rows[5] = new short[]{0,0,};
        rows[6] = new short[]{0,0,};
        rows[7] = new short[]{0,0,};
        rows[8] = new short[]{0,0,};

        rows[9] = new short[]{0,0,};
        rows[10] = new short[]{0,0,};
        rows[11] = new short[]{0,0,};
        rows[12] = new short[]{0,0,};
        rows[13] = new short[]{0,0,};
        rows[14] = new short[]{0,0,};
        rows[15] = new short[]{0,0,};
        
        rows[16] = new short[]{1,0,};
        rows[17] = new short[]{2,0,};
        rows[18] = new short[]{3,0,};

        rows[19] = new short[]{4,0,};
        rows[20] = new short[]{5,0,};
        rows[21] = new short[]{6,0,};
        rows[22] = new short[]{7,0,};
        rows[23] = new short[]{8,0,};

        rows[24] = new short[]{9,2,};
        rows[25] = new short[]{13,2,};
        rows[26] = new short[]{17,2,};

        rows[27] = new short[]{21,2,};
        rows[28] = new short[]{25,2,};
        rows[29] = new short[]{29,2,};
        rows[30] = new short[]{33,4,};
        // Row 30's second value 4 gives 33 + 16 = 49 here. Applying the same rule past this last
        // row would give 49 + (1 << 6) = 113, which equals 0x71, the length of secondRows.
        rows[31] = new short[]{49,6,};
        return rows;
    }
    
    static short[][] secondRows = buildSecondRows();
    /**
     * Builds 113 rows of five shorts. The leading value is shared within each block: 1, 5, 7, 9,
     * 10 and 11, in order. Across those blocks, the count of nonzero entries among the other four
     * values is 0, 1, 2, 3, 3 and 4. Rows 1 to 8 hold each of the eight single ±1 placements once,
     * and rows 9 to 32 hold each of the 24 two-position sign choices once.
     */
    static short[][] buildSecondRows() {
        short[][] rows = new short[0x71][];

        rows[0] = new short[]{1,0,0,0,0,};
        
        // 5
        rows[1] = new short[]{5,1,0,0,0,};
        rows[2] = new short[]{5,-1,0,0,0,};
        rows[3] = new short[]{5,0,0,0,-1,};
        rows[4] = new short[]{5,0,1,0,0,};
        rows[5] = new short[]{5,0,0,0,1,};
        rows[6] = new short[]{5,0,0,-1,0,};
        rows[7] = new short[]{5,0,0,1,0,};
        rows[8] = new short[]{5,0,-1,0,0,};
        
        // 7
        rows[9] = new short[]{7,1,-1,0,0,};
        rows[10] = new short[]{7,-1,1,0,0,};
        rows[11] = new short[]{7,0,0,-1,1,};
        rows[12] = new short[]{7,0,1,-1,0,};
        rows[13] = new short[]{7,0,-1,1,0,};
        rows[14] = new short[]{7,0,0,1,-1,};
        rows[15] = new short[]{7,1,1,0,0,};
        rows[16] = new short[]{7,0,0,-1,-1,};
        rows[17] = new short[]{7,-1,-1,0,0,};
        rows[18] = new short[]{7,0,-1,-1,0,};
        rows[19] = new short[]{7,1,0,-1,0,};
        rows[20] = new short[]{7,0,1,0,-1,};
        rows[21] = new short[]{7,-1,0,1,0,};
        rows[22] = new short[]{7,0,0,1,1,};
        rows[23] = new short[]{7,1,0,1,0,};
        rows[24] = new short[]{7,0,-1,0,1,};
        rows[25] = new short[]{7,0,1,1,0,};
        rows[26] = new short[]{7,0,1,0,1,};
        rows[27] = new short[]{7,-1,0,-1,0,};
        rows[28] = new short[]{7,1,0,0,1,};
        rows[29] = new short[]{7,-1,0,0,-1,};
        rows[30] = new short[]{7,1,0,0,-1,};
        rows[31] = new short[]{7,-1,0,0,1,};
        rows[32] = new short[]{7,0,-1,0,-1,};
        
        // 9
        rows[33] = new short[]{9,1,1,-1,0,};
        rows[34] = new short[]{9,-1,1,-1,0,};
        rows[35] = new short[]{9,1,-1,1,0,};
        rows[36] = new short[]{9,0,1,1,-1,};
        rows[37] = new short[]{9,0,1,-1,1,};
        rows[38] = new short[]{9,0,-1,1,1,};
        rows[39] = new short[]{9,0,-1,1,-1,};
        rows[40] = new short[]{9,1,-1,-1,0,};
        rows[41] = new short[]{9,1,0,-1,1,};
        rows[42] = new short[]{9,0,1,-1,-1,};
        rows[43] = new short[]{9,-1,1,1,0,};
        rows[44] = new short[]{9,-1,0,1,-1,};
        rows[45] = new short[]{9,-1,-1,1,0,};
        rows[46] = new short[]{9,0,-1,-1,1,};
        rows[47] = new short[]{9,1,-1,0,1,};
        rows[48] = new short[]{9,1,-1,0,-1,};
        // Rows 33 to 48 are 16 distinct rows. From row 49 to row 80, each row appears four times
        // in a row, so these 32 slots hold only eight distinct rows, each with three nonzero
        // entries.
        rows[49] = new short[]{9,-1,1,0,-1,};
        rows[50] = new short[]{9,-1,1,0,-1,};
        rows[51] = new short[]{9,-1,1,0,-1,};
        rows[52] = new short[]{9,-1,1,0,-1,};
        rows[53] = new short[]{9,-1,-1,-1,0,};
        rows[54] = new short[]{9,-1,-1,-1,0,};
        rows[55] = new short[]{9,-1,-1,-1,0,};
        rows[56] = new short[]{9,-1,-1,-1,0,};
        rows[57] = new short[]{9,0,-1,-1,-1,};
        rows[58] = new short[]{9,0,-1,-1,-1,};
        rows[59] = new short[]{9,0,-1,-1,-1,};
        rows[60] = new short[]{9,0,-1,-1,-1,};
        rows[61] = new short[]{9,0,1,1,1,};
        rows[62] = new short[]{9,0,1,1,1,};
        rows[63] = new short[]{9,0,1,1,1,};
        rows[64] = new short[]{9,0,1,1,1,};
        rows[65] = new short[]{9,1,0,1,-1,};
        rows[66] = new short[]{9,1,0,1,-1,};
        rows[67] = new short[]{9,1,0,1,-1,};
        rows[68] = new short[]{9,1,0,1,-1,};
        rows[69] = new short[]{9,1,1,0,1,};
        rows[70] = new short[]{9,1,1,0,1,};
        rows[71] = new short[]{9,1,1,0,1,};
        rows[72] = new short[]{9,1,1,0,1,};
        rows[73] = new short[]{9,-1,1,0,1,};
        rows[74] = new short[]{9,-1,1,0,1,};
        rows[75] = new short[]{9,-1,1,0,1,};
        rows[76] = new short[]{9,-1,1,0,1,};
        rows[77] = new short[]{9,1,1,1,0,};
        rows[78] = new short[]{9,1,1,1,0,};
        rows[79] = new short[]{9,1,1,1,0,};
        rows[80] = new short[]{9,1,1,1,0,};
        
        // 10
        rows[81] = new short[]{10,-1,-1,0,1,};
        // Block 10 repeats each row twice, so its 16 slots hold eight distinct rows, each with
        // three nonzero entries.
        rows[82] = new short[]{10,-1,-1,0,1,};
        rows[83] = new short[]{10,-1,0,-1,-1,};
        rows[84] = new short[]{10,-1,0,-1,-1,};
        rows[85] = new short[]{10,1,1,0,-1,};
        rows[86] = new short[]{10,1,1,0,-1,};
        rows[87] = new short[]{10,1,0,-1,-1,};
        rows[88] = new short[]{10,1,0,-1,-1,};
        rows[89] = new short[]{10,-1,0,-1,1,};
        rows[90] = new short[]{10,-1,0,-1,1,};
        rows[91] = new short[]{10,-1,-1,0,-1,};
        rows[92] = new short[]{10,-1,-1,0,-1,};
        rows[93] = new short[]{10,-1,0,1,1,};
        rows[94] = new short[]{10,-1,0,1,1,};
        rows[95] = new short[]{10,1,0,1,1,};
        rows[96] = new short[]{10,1,0,1,1,};
        
        // 11
        rows[97] = new short[]{11,1,-1,1,-1,};
        // Rows 97 to 112 hold each of the 16 sign combinations of four ±1 values exactly once.
        rows[98] = new short[]{11,-1,1,-1,1,};
        rows[99] = new short[]{11,-1,1,1,-1,};
        rows[100] = new short[]{11,1,-1,-1,1,};
        rows[101] = new short[]{11,1,1,1,1,};
        rows[102] = new short[]{11,-1,-1,1,1,};
        rows[103] = new short[]{11,1,1,-1,-1,};
        rows[104] = new short[]{11,-1,-1,1,-1,};
        rows[105] = new short[]{11,-1,-1,-1,-1,};
        rows[106] = new short[]{11,1,1,-1,1,};
        rows[107] = new short[]{11,1,-1,1,1,};
        rows[108] = new short[]{11,-1,1,1,1,};
        rows[109] = new short[]{11,-1,1,-1,-1,};
        rows[110] = new short[]{11,-1,-1,-1,1,};
        rows[111] = new short[]{11,1,-1,-1,-1,};
        rows[112] = new short[]{11,1,1,1,-1,};
        
        // Every index from 0 to 112 is assigned above, so no row of the returned table is null.
        return rows;
    }
}
