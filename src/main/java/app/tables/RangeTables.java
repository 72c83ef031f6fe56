/*
 * Holds two constant lookup tables, built once when the interface is first initialized: the 32-row
 * pair table and the 374-row triple table. Each field is filled by calling its static builder,
 * which allocates a new array of rows and fills every slot with a literal. The two tables share no
 * state; code reads them through the implicitly public static final fields as table[i][column].
 * The final fields fix which arrays are referenced, but their rows are ordinary short arrays that
 * nothing here prevents from being written.
 */
package app.tables;

/**
 * Static tables: pairRanges[i] = {start_value, extra_bits};
 * tripleTable[i] holds three values, the first never decreasing.
 */
interface RangeTables {
    //   pairRanges[i] = { start_value, extra_bits }
    short[][] pairRanges = buildPairRanges();

    //   374 entries of three values each
    short[][] tripleTable = buildTripleTable();

    /**
     * Allocates 32 rows and fills each with a literal pair. From index 3 on, each start equals the
     * previous start plus 2 to the power of the previous extra bits, so every row covers start
     * through start + 2^extra - 1 with no gaps or overlaps. For example, row 13 {14, 2} covers
     * 14..17, and row 14 starts at 18. Both columns never decrease, and extra bits only take the
     * values 0 through 5 and 7.
     */
    static short[][] buildPairRanges() {
        // The fixed length of 32 is the only bound on index lookups; an index outside 0..31 throws
        // ArrayIndexOutOfBoundsException rather than clamping.
        short[][] pairs = new short[32][];
        // Rows 0 and 1 are identical, so both map to start 0 with no extra bits; the contiguity
        // rule from the method comment does not hold between them.
        pairs[ 0] = new short[] { 0, 0};
        pairs[ 1] = new short[] { 0, 0};
        // Rows 2 and 3 repeat the same way, both starting at 1. From row 3 onward the ranges chain
        // exactly, for example 1 + 2^0 = 2 for row 4.
        pairs[ 2] = new short[] { 1, 0};
        pairs[ 3] = new short[] { 1, 0};
        pairs[ 4] = new short[] { 2, 0};
        pairs[ 5] = new short[] { 3, 0};
        pairs[ 6] = new short[] { 4, 0};
        pairs[ 7] = new short[] { 5, 0};
        pairs[ 8] = new short[] { 6, 0};
        pairs[ 9] = new short[] { 7, 0};
        // The first row with a nonzero extra-bit count: start 8 with 1 bit covers 8..9, so row 11
        // begins at 10.
        pairs[10] = new short[] { 8, 1};
        pairs[11] = new short[] {10, 1};
        pairs[12] = new short[] {12, 1};
        // The extra-bit count rises to 2 here, so each of rows 13 through 16 spans four values:
        // 14..17, 18..21, 22..25 and 26..29.
        pairs[13] = new short[] {14, 2};
        pairs[14] = new short[] {18, 2};
        pairs[15] = new short[] {22, 2};
        pairs[16] = new short[] {26, 2};
        // Seven rows with 3 extra bits follow, each spanning eight values: 30..37 up to 78..85.
        // Row 24 therefore starts at 78 + 8 = 86.
        pairs[17] = new short[] {30, 3};
        pairs[18] = new short[] {38, 3};
        pairs[19] = new short[] {46, 3};
        pairs[20] = new short[] {54, 3};
        pairs[21] = new short[] {62, 3};
        pairs[22] = new short[] {70, 3};
        pairs[23] = new short[] {78, 3};
        // Four rows with 4 extra bits span sixteen values each, from 86..101 through 134..149.
        pairs[24] = new short[] {86, 4};
        pairs[25] = new short[] {102, 4};
        pairs[26] = new short[] {118, 4};
        pairs[27] = new short[] {134, 4};
        // Three rows with 5 extra bits span 32 values each: 150..181, 182..213 and 214..245.
        pairs[28] = new short[] {150, 5};
        pairs[29] = new short[] {182, 5};
        pairs[30] = new short[] {214, 5};
        // Only this row uses 7 extra bits; 6 never appears. It covers 246..373, which is 128
        // values. Its top value, 246 + 128 - 1 = 373, equals the last index of the 374-row triple
        // table.
        pairs[31] = new short[] {246, 7};
        // Each call builds and returns a new array. The interface field keeps the single instance
        // created during initialization, so calling the builder again does not affect the field.
        return pairs;
    }

    /**
     * The 374-entry triple table.
     */
    static short[][] buildTripleTable() {
        // Fills 374 rows in index order. The first column forms runs of 4 (rows 0-1), 5 (2-7), 6
        // (8-15), 7 (16-33), 8 (34-99), 9 (100-159), 10 (160-281), 11 (282-367) and 12 (368-373):
        // 2 + 6 + 8 + 18 + 66 + 60 + 122 + 86 + 6 = 374. The second and third columns hold values
        // from 0 through 16. Some rows repeat in adjacent pairs or groups of four, so a lookup by
        // index can map several consecutive indices to the same triple.
        short[][] table = new short[374][];
        // The shortest run: only two rows carry first value 4, and every later row's first value
        // is at least as large.
        table[  0] = new short[] {4, 0, 0};
        table[  1] = new short[] {4, 1, 1};
        // First value 5 covers six rows, 2 through 7. Row 2 is the first of several rows that use
        // 16 in the middle and last columns.
        table[  2] = new short[] {5, 16, 16};
        table[  3] = new short[] {5, 1, 0};
        table[  4] = new short[] {5, 0, 1};
        table[  5] = new short[] {5, 2, 1};
        table[  6] = new short[] {5, 1, 2};
        table[  7] = new short[] {5, 2, 2};
        // Eight rows carry first value 6. Rows 14 and 15 are identical, the first adjacent repeat
        // in the table.
        table[  8] = new short[] {6, 1, 3};
        table[  9] = new short[] {6, 3, 1};
        table[ 10] = new short[] {6, 3, 2};
        table[ 11] = new short[] {6, 2, 0};
        table[ 12] = new short[] {6, 2, 3};
        table[ 13] = new short[] {6, 0, 2};
        table[ 14] = new short[] {6, 3, 3};
        table[ 15] = new short[] {6, 3, 3};
        // First value 7 runs over eighteen rows, 16 through 33. Rows 30/31 and 32/33 are
        // duplicated pairs at the end of the run.
        table[ 16] = new short[] {7, 4, 1};
        table[ 17] = new short[] {7, 1, 4};
        table[ 18] = new short[] {7, 4, 2};
        table[ 19] = new short[] {7, 2, 4};
        table[ 20] = new short[] {7, 4, 3};
        table[ 21] = new short[] {7, 3, 4};
        table[ 22] = new short[] {7, 3, 0};
        table[ 23] = new short[] {7, 0, 3};
        table[ 24] = new short[] {7, 5, 1};
        table[ 25] = new short[] {7, 5, 2};
        table[ 26] = new short[] {7, 2, 5};
        table[ 27] = new short[] {7, 4, 4};
        table[ 28] = new short[] {7, 1, 5};
        table[ 29] = new short[] {7, 5, 3};
        table[ 30] = new short[] {7, 3, 5};
        table[ 31] = new short[] {7, 3, 5};
        table[ 32] = new short[] {7, 5, 4};
        table[ 33] = new short[] {7, 5, 4};
        // First value 8 begins its 66-row run here, ending at row 99. Its middle and last columns
        // include 16 in many rows.
        table[ 34] = new short[] {8, 4, 5};
        table[ 35] = new short[] {8, 6, 2};
        table[ 36] = new short[] {8, 2, 6};
        table[ 37] = new short[] {8, 6, 1};
        table[ 38] = new short[] {8, 6, 3};
        table[ 39] = new short[] {8, 3, 6};
        table[ 40] = new short[] {8, 1, 6};
        table[ 41] = new short[] {8, 4, 16};
        table[ 42] = new short[] {8, 3, 16};
        table[ 43] = new short[] {8, 16, 5};
        table[ 44] = new short[] {8, 16, 3};
        table[ 45] = new short[] {8, 16, 4};
        table[ 46] = new short[] {8, 6, 4};
        table[ 47] = new short[] {8, 16, 6};
        table[ 48] = new short[] {8, 4, 0};
        table[ 49] = new short[] {8, 4, 6};
        table[ 50] = new short[] {8, 0, 4};
        table[ 51] = new short[] {8, 2, 16};
        table[ 52] = new short[] {8, 5, 5};
        table[ 53] = new short[] {8, 5, 16};
        table[ 54] = new short[] {8, 16, 7};
        table[ 55] = new short[] {8, 16, 2};
        table[ 56] = new short[] {8, 16, 8};
        table[ 57] = new short[] {8, 2, 7};
        table[ 58] = new short[] {8, 7, 2};
        table[ 59] = new short[] {8, 3, 7};
        table[ 60] = new short[] {8, 6, 5};
        table[ 61] = new short[] {8, 5, 6};
        table[ 62] = new short[] {8, 6, 16};
        table[ 63] = new short[] {8, 16, 10};
        table[ 64] = new short[] {8, 7, 3};
        table[ 65] = new short[] {8, 7, 1};
        table[ 66] = new short[] {8, 16, 9};
        table[ 67] = new short[] {8, 7, 16};
        table[ 68] = new short[] {8, 1, 16};
        table[ 69] = new short[] {8, 1, 7};
        table[ 70] = new short[] {8, 4, 7};
        table[ 71] = new short[] {8, 16, 11};
        table[ 72] = new short[] {8, 7, 4};
        table[ 73] = new short[] {8, 16, 12};
        table[ 74] = new short[] {8, 8, 16};
        table[ 75] = new short[] {8, 16, 1};
        table[ 76] = new short[] {8, 6, 6};
        table[ 77] = new short[] {8, 9, 16};
        table[ 78] = new short[] {8, 2, 8};
        table[ 79] = new short[] {8, 5, 7};
        table[ 80] = new short[] {8, 10, 16};
        table[ 81] = new short[] {8, 16, 13};
        table[ 82] = new short[] {8, 8, 3};
        table[ 83] = new short[] {8, 8, 2};
        table[ 84] = new short[] {8, 3, 8};
        table[ 85] = new short[] {8, 5, 0};
        // From row 86 to row 99, each triple with first value 8 is written twice in a row, giving
        // seven distinct triples over fourteen indices.
        table[ 86] = new short[] {8, 16, 14};
        table[ 87] = new short[] {8, 16, 14};
        table[ 88] = new short[] {8, 11, 16};
        table[ 89] = new short[] {8, 11, 16};
        table[ 90] = new short[] {8, 7, 5};
        table[ 91] = new short[] {8, 7, 5};
        table[ 92] = new short[] {8, 4, 8};
        table[ 93] = new short[] {8, 4, 8};
        table[ 94] = new short[] {8, 6, 7};
        table[ 95] = new short[] {8, 6, 7};
        table[ 96] = new short[] {8, 7, 6};
        table[ 97] = new short[] {8, 7, 6};
        table[ 98] = new short[] {8, 0, 5};
        table[ 99] = new short[] {8, 0, 5};
        // First value 9 covers rows 100 through 159, sixty rows. Rows 100 through 149 are all
        // distinct.
        table[100] = new short[] {9, 8, 4};
        table[101] = new short[] {9, 16, 15};
        table[102] = new short[] {9, 12, 16};
        table[103] = new short[] {9, 1, 8};
        table[104] = new short[] {9, 8, 1};
        table[105] = new short[] {9, 14, 16};
        table[106] = new short[] {9, 5, 8};
        table[107] = new short[] {9, 13, 16};
        table[108] = new short[] {9, 3, 9};
        table[109] = new short[] {9, 8, 5};
        table[110] = new short[] {9, 7, 7};
        table[111] = new short[] {9, 2, 9};
        table[112] = new short[] {9, 8, 6};
        table[113] = new short[] {9, 9, 2};
        table[114] = new short[] {9, 9, 3};
        table[115] = new short[] {9, 15, 16};
        table[116] = new short[] {9, 4, 9};
        table[117] = new short[] {9, 6, 8};
        table[118] = new short[] {9, 6, 0};
        table[119] = new short[] {9, 9, 4};
        table[120] = new short[] {9, 5, 9};
        table[121] = new short[] {9, 8, 7};
        table[122] = new short[] {9, 7, 8};
        table[123] = new short[] {9, 1, 9};
        table[124] = new short[] {9, 10, 3};
        table[125] = new short[] {9, 0, 6};
        table[126] = new short[] {9, 10, 2};
        table[127] = new short[] {9, 9, 1};
        table[128] = new short[] {9, 9, 5};
        table[129] = new short[] {9, 4, 10};
        table[130] = new short[] {9, 2, 10};
        table[131] = new short[] {9, 9, 6};
        table[132] = new short[] {9, 3, 10};
        table[133] = new short[] {9, 6, 9};
        table[134] = new short[] {9, 10, 4};
        table[135] = new short[] {9, 8, 8};
        table[136] = new short[] {9, 10, 5};
        table[137] = new short[] {9, 9, 7};
        table[138] = new short[] {9, 11, 3};
        table[139] = new short[] {9, 1, 10};
        table[140] = new short[] {9, 7, 0};
        table[141] = new short[] {9, 10, 6};
        table[142] = new short[] {9, 7, 9};
        table[143] = new short[] {9, 3, 11};
        table[144] = new short[] {9, 5, 10};
        table[145] = new short[] {9, 10, 1};
        table[146] = new short[] {9, 4, 11};
        table[147] = new short[] {9, 11, 2};
        table[148] = new short[] {9, 13, 2};
        table[149] = new short[] {9, 6, 10};
        table[150] = new short[] {9, 13, 3};
        table[151] = new short[] {9, 13, 3};
        table[152] = new short[] {9, 2, 11};
        table[153] = new short[] {9, 2, 11};
        // Rows 150 through 159 again come in identical adjacent pairs, here including {9, 16, 0}.
        table[154] = new short[] {9, 16, 0};
        table[155] = new short[] {9, 16, 0};
        table[156] = new short[] {9, 5, 11};
        table[157] = new short[] {9, 5, 11};
        table[158] = new short[] {9, 11, 5};
        table[159] = new short[] {9, 11, 5};
        // First value 10 has the longest run, 122 rows from 160 to 281. Rows 160 through 245 are
        // each distinct.
        table[160] = new short[] {10, 11, 4};
        table[161] = new short[] {10, 9, 8};
        table[162] = new short[] {10, 7, 10};
        table[163] = new short[] {10, 8, 9};
        table[164] = new short[] {10, 0, 16};
        table[165] = new short[] {10, 4, 13};
        table[166] = new short[] {10, 0, 7};
        table[167] = new short[] {10, 3, 13};
        table[168] = new short[] {10, 11, 6};
        table[169] = new short[] {10, 13, 1};
        table[170] = new short[] {10, 13, 4};
        table[171] = new short[] {10, 12, 3};
        table[172] = new short[] {10, 2, 13};
        table[173] = new short[] {10, 13, 5};
        table[174] = new short[] {10, 8, 10};
        table[175] = new short[] {10, 6, 11};
        table[176] = new short[] {10, 10, 8};
        table[177] = new short[] {10, 10, 7};
        table[178] = new short[] {10, 14, 2};
        table[179] = new short[] {10, 12, 4};
        table[180] = new short[] {10, 1, 11};
        table[181] = new short[] {10, 4, 12};
        table[182] = new short[] {10, 11, 1};
        table[183] = new short[] {10, 3, 12};
        table[184] = new short[] {10, 1, 13};
        table[185] = new short[] {10, 12, 2};
        table[186] = new short[] {10, 7, 11};
        table[187] = new short[] {10, 3, 14};
        table[188] = new short[] {10, 5, 12};
        table[189] = new short[] {10, 5, 13};
        table[190] = new short[] {10, 14, 4};
        table[191] = new short[] {10, 4, 14};
        table[192] = new short[] {10, 11, 7};
        table[193] = new short[] {10, 14, 3};
        table[194] = new short[] {10, 12, 5};
        table[195] = new short[] {10, 13, 6};
        table[196] = new short[] {10, 12, 6};
        table[197] = new short[] {10, 8, 0};
        table[198] = new short[] {10, 11, 8};
        table[199] = new short[] {10, 2, 12};
        table[200] = new short[] {10, 9, 9};
        table[201] = new short[] {10, 14, 5};
        table[202] = new short[] {10, 6, 13};
        table[203] = new short[] {10, 10, 10};
        table[204] = new short[] {10, 15, 2};
        table[205] = new short[] {10, 8, 11};
        table[206] = new short[] {10, 9, 10};
        table[207] = new short[] {10, 14, 6};
        table[208] = new short[] {10, 10, 9};
        table[209] = new short[] {10, 5, 14};
        table[210] = new short[] {10, 11, 9};
        table[211] = new short[] {10, 14, 1};
        table[212] = new short[] {10, 2, 14};
        table[213] = new short[] {10, 6, 12};
        table[214] = new short[] {10, 1, 12};
        table[215] = new short[] {10, 13, 8};
        table[216] = new short[] {10, 0, 8};
        table[217] = new short[] {10, 13, 7};
        table[218] = new short[] {10, 7, 12};
        table[219] = new short[] {10, 12, 7};
        table[220] = new short[] {10, 7, 13};
        table[221] = new short[] {10, 15, 3};
        table[222] = new short[] {10, 12, 1};
        table[223] = new short[] {10, 6, 14};
        table[224] = new short[] {10, 2, 15};
        table[225] = new short[] {10, 15, 5};
        table[226] = new short[] {10, 15, 4};
        table[227] = new short[] {10, 1, 14};
        table[228] = new short[] {10, 9, 11};
        table[229] = new short[] {10, 4, 15};
        table[230] = new short[] {10, 14, 7};
        table[231] = new short[] {10, 8, 13};
        table[232] = new short[] {10, 13, 9};
        table[233] = new short[] {10, 8, 12};
        table[234] = new short[] {10, 5, 15};
        table[235] = new short[] {10, 3, 15};
        table[236] = new short[] {10, 10, 11};
        table[237] = new short[] {10, 11, 10};
        table[238] = new short[] {10, 12, 8};
        table[239] = new short[] {10, 15, 6};
        table[240] = new short[] {10, 15, 7};
        table[241] = new short[] {10, 8, 14};
        table[242] = new short[] {10, 15, 1};
        table[243] = new short[] {10, 7, 14};
        table[244] = new short[] {10, 9, 0};
        table[245] = new short[] {10, 0, 9};
        // Rows 246 through 281 repeat each triple four times, for example rows 246 through 249 all
        // hold {10, 9, 13}: nine distinct triples over 36 indices.
        table[246] = new short[] {10, 9, 13};
        table[247] = new short[] {10, 9, 13};
        table[248] = new short[] {10, 9, 13};
        table[249] = new short[] {10, 9, 13};
        table[250] = new short[] {10, 9, 12};
        table[251] = new short[] {10, 9, 12};
        table[252] = new short[] {10, 9, 12};
        table[253] = new short[] {10, 9, 12};
        table[254] = new short[] {10, 12, 9};
        table[255] = new short[] {10, 12, 9};
        table[256] = new short[] {10, 12, 9};
        table[257] = new short[] {10, 12, 9};
        table[258] = new short[] {10, 14, 8};
        table[259] = new short[] {10, 14, 8};
        table[260] = new short[] {10, 14, 8};
        table[261] = new short[] {10, 14, 8};
        table[262] = new short[] {10, 10, 13};
        table[263] = new short[] {10, 10, 13};
        table[264] = new short[] {10, 10, 13};
        table[265] = new short[] {10, 10, 13};
        table[266] = new short[] {10, 14, 9};
        table[267] = new short[] {10, 14, 9};
        table[268] = new short[] {10, 14, 9};
        table[269] = new short[] {10, 14, 9};
        table[270] = new short[] {10, 12, 10};
        table[271] = new short[] {10, 12, 10};
        table[272] = new short[] {10, 12, 10};
        table[273] = new short[] {10, 12, 10};
        table[274] = new short[] {10, 6, 15};
        table[275] = new short[] {10, 6, 15};
        table[276] = new short[] {10, 6, 15};
        table[277] = new short[] {10, 6, 15};
        table[278] = new short[] {10, 7, 15};
        table[279] = new short[] {10, 7, 15};
        table[280] = new short[] {10, 7, 15};
        table[281] = new short[] {10, 7, 15};
        // First value 11 spans rows 282 through 367. Every triple in this run appears exactly
        // twice in adjacent rows, giving 43 distinct triples over 86 indices.
        table[282] = new short[] {11, 9, 14};
        table[283] = new short[] {11, 9, 14};
        table[284] = new short[] {11, 15, 8};
        table[285] = new short[] {11, 15, 8};
        table[286] = new short[] {11, 11, 11};
        table[287] = new short[] {11, 11, 11};
        table[288] = new short[] {11, 11, 14};
        table[289] = new short[] {11, 11, 14};
        table[290] = new short[] {11, 1, 15};
        table[291] = new short[] {11, 1, 15};
        table[292] = new short[] {11, 10, 12};
        table[293] = new short[] {11, 10, 12};
        table[294] = new short[] {11, 10, 14};
        table[295] = new short[] {11, 10, 14};
        table[296] = new short[] {11, 13, 11};
        table[297] = new short[] {11, 13, 11};
        table[298] = new short[] {11, 13, 10};
        table[299] = new short[] {11, 13, 10};
        table[300] = new short[] {11, 11, 13};
        table[301] = new short[] {11, 11, 13};
        table[302] = new short[] {11, 11, 12};
        table[303] = new short[] {11, 11, 12};
        table[304] = new short[] {11, 8, 15};
        table[305] = new short[] {11, 8, 15};
        table[306] = new short[] {11, 14, 11};
        table[307] = new short[] {11, 14, 11};
        table[308] = new short[] {11, 13, 12};
        table[309] = new short[] {11, 13, 12};
        table[310] = new short[] {11, 12, 13};
        table[311] = new short[] {11, 12, 13};
        table[312] = new short[] {11, 15, 9};
        table[313] = new short[] {11, 15, 9};
        table[314] = new short[] {11, 14, 10};
        table[315] = new short[] {11, 14, 10};
        table[316] = new short[] {11, 10, 0};
        table[317] = new short[] {11, 10, 0};
        table[318] = new short[] {11, 12, 11};
        table[319] = new short[] {11, 12, 11};
        table[320] = new short[] {11, 9, 15};
        table[321] = new short[] {11, 9, 15};
        table[322] = new short[] {11, 0, 10};
        table[323] = new short[] {11, 0, 10};
        table[324] = new short[] {11, 12, 12};
        table[325] = new short[] {11, 12, 12};
        table[326] = new short[] {11, 11, 0};
        table[327] = new short[] {11, 11, 0};
        table[328] = new short[] {11, 12, 14};
        table[329] = new short[] {11, 12, 14};
        table[330] = new short[] {11, 10, 15};
        table[331] = new short[] {11, 10, 15};
        table[332] = new short[] {11, 13, 13};
        table[333] = new short[] {11, 13, 13};
        table[334] = new short[] {11, 0, 13};
        table[335] = new short[] {11, 0, 13};
        table[336] = new short[] {11, 14, 12};
        table[337] = new short[] {11, 14, 12};
        table[338] = new short[] {11, 15, 10};
        table[339] = new short[] {11, 15, 10};
        table[340] = new short[] {11, 15, 11};
        table[341] = new short[] {11, 15, 11};
        table[342] = new short[] {11, 11, 15};
        table[343] = new short[] {11, 11, 15};
        table[344] = new short[] {11, 14, 13};
        table[345] = new short[] {11, 14, 13};
        table[346] = new short[] {11, 13, 0};
        table[347] = new short[] {11, 13, 0};
        table[348] = new short[] {11, 0, 11};
        table[349] = new short[] {11, 0, 11};
        table[350] = new short[] {11, 13, 14};
        table[351] = new short[] {11, 13, 14};
        table[352] = new short[] {11, 15, 12};
        table[353] = new short[] {11, 15, 12};
        table[354] = new short[] {11, 15, 13};
        table[355] = new short[] {11, 15, 13};
        table[356] = new short[] {11, 12, 15};
        table[357] = new short[] {11, 12, 15};
        table[358] = new short[] {11, 14, 0};
        table[359] = new short[] {11, 14, 0};
        table[360] = new short[] {11, 14, 14};
        table[361] = new short[] {11, 14, 14};
        table[362] = new short[] {11, 13, 15};
        table[363] = new short[] {11, 13, 15};
        table[364] = new short[] {11, 12, 0};
        table[365] = new short[] {11, 12, 0};
        table[366] = new short[] {11, 14, 15};
        table[367] = new short[] {11, 14, 15};
        // The last six rows carry first value 12, each written once, with middle and last columns
        // drawn from 0, 12, 14 and 15.
        table[368] = new short[] {12, 0, 14};
        table[369] = new short[] {12, 0, 12};
        table[370] = new short[] {12, 15, 14};
        table[371] = new short[] {12, 15, 0};
        table[372] = new short[] {12, 0, 15};
        table[373] = new short[] {12, 15, 15};
        // Returns a newly built array each call; the interface field holds the one made during
        // initialization.
        return table;
    }
}
