/*
 * Holds a fixed table of 337 rows, each a three-element byte array, which code in this package
 * reads by index through the shared triples field. The field is filled once by buildTriples when
 * the interface is first initialized, so readers never need to call the builder themselves.
 * Calling the builder again produces a new, separate copy of every row. Rows are found only by
 * position, so the order and indices of the assignments below are as much part of the table as the
 * byte values.
 */
package app.tables;

/**
 * Package-private interface used only as a holder. It declares no abstract methods, so nothing has
 * to implement it. Its members are reached as TripleTable.triples or TripleTable.buildTriples()
 * from within app.tables. The field is implicitly public, static and final, as every interface
 * field is.
 */
interface TripleTable {

    /**
     * Fixed lookup table of 337 three-byte entries, built once.
     */
    byte[][] triples = buildTriples();

    /**
     * Builds the table from scratch on every call: it allocates the outer array, assigns each
     * index from 0 to 336 exactly once in ascending order, and returns it. As a static interface
     * method it is not inherited by implementing classes, so it can be called only through the
     * interface name. The field initializer above is its one caller in this file.
     */
    static byte[][] buildTriples() {

        // The row length is left open here, so every slot starts as null until its assignment
        // below. All 337 slots from 0 to 336 are assigned, so none stays null in the returned
        // table. Reading triples[337] or a negative index throws ArrayIndexOutOfBoundsException.
        var triples = new byte[337][];

        // Each row is a new array, so rows with equal contents are still distinct objects. For
        // example, triples[0] and triples[2] both hold 0, 1, 2 but are different arrays, and
        // changing an element of one leaves the other unchanged. Looking a row up by its contents
        // therefore does not give a unique index.
        triples[0] = new byte[]{0, 1, 2};
        // In this table the first element of each row is either 0 or 1. In the rows that start
        // with 1, the other two elements stay between 0 and 12, here and through to the last row.
        triples[1] = new byte[]{1, 0, 0};
        triples[2] = new byte[]{0, 1, 2};
        triples[3] = new byte[]{0, 2, 3};
        triples[4] = new byte[]{0, 3, 4};
        triples[5] = new byte[]{1, 1, 0};
        triples[6] = new byte[]{1, 0, 1};
        triples[7] = new byte[]{0, 2, 3};
        triples[8] = new byte[]{0, 3, 4};
        triples[9] = new byte[]{1, 1, 1};
        triples[10] = new byte[]{0, 3, 4};
        triples[11] = new byte[]{0, 4, 5};
        triples[12] = new byte[]{0, 5, 6};
        triples[13] = new byte[]{0, 6, 7};
        triples[14] = new byte[]{0, 7, 8};
        triples[15] = new byte[]{0, 8, 9};
        triples[16] = new byte[]{0, 9, 10};
        triples[17] = new byte[]{0, 10, 11};
        triples[18] = new byte[]{0, 11, 12};
        triples[19] = new byte[]{1, 2, 1};
        triples[20] = new byte[]{1, 1, 2};
        triples[21] = new byte[]{1, 2, 0};
        triples[22] = new byte[]{1, 0, 2};
        triples[23] = new byte[]{0, 8, 9};
        triples[24] = new byte[]{0, 9, 10};
        triples[25] = new byte[]{0, 10, 11};
        triples[26] = new byte[]{0, 11, 12};
        triples[27] = new byte[]{0, 12, 13};
        triples[28] = new byte[]{0, 13, 14};
        triples[29] = new byte[]{0, 14, 15};
        triples[30] = new byte[]{0, 15, 16};
        triples[31] = new byte[]{1, 3, 1};
        triples[32] = new byte[]{1, 2, 2};
        triples[33] = new byte[]{1, 1, 3};
        triples[34] = new byte[]{0, 13, 14};
        triples[35] = new byte[]{0, 14, 15};
        triples[36] = new byte[]{0, 15, 16};
        triples[37] = new byte[]{0, 16, 17};
        triples[38] = new byte[]{0, 17, 18};
        triples[39] = new byte[]{0, 18, 19};
        triples[40] = new byte[]{0, 19, 20};
        triples[41] = new byte[]{0, 20, 21};
        triples[42] = new byte[]{0, 21, 22};
        triples[43] = new byte[]{0, 22, 23};
        triples[44] = new byte[]{0, 23, 24};
        triples[45] = new byte[]{0, 24, 25};
        triples[46] = new byte[]{0, 25, 26};
        // Runs of rows starting with 0 and runs starting with 1 alternate through the table, with
        // runs of different lengths. A reader cannot assume the first element stays the same
        // across a range of indices without checking each row.
        triples[47] = new byte[]{1, 3, 0};
        triples[48] = new byte[]{1, 0, 3};
        triples[49] = new byte[]{1, 2, 3};
        triples[50] = new byte[]{1, 3, 2};
        triples[51] = new byte[]{1, 1, 4};
        triples[52] = new byte[]{1, 4, 1};
        triples[53] = new byte[]{1, 2, 4};
        triples[54] = new byte[]{1, 1, 5};
        triples[55] = new byte[]{0, 18, 19};
        triples[56] = new byte[]{0, 19, 20};
        triples[57] = new byte[]{0, 20, 21};
        triples[58] = new byte[]{0, 21, 22};
        triples[59] = new byte[]{0, 22, 23};
        triples[60] = new byte[]{0, 23, 24};
        triples[61] = new byte[]{0, 24, 25};
        triples[62] = new byte[]{0, 25, 26};
        triples[63] = new byte[]{0, 26, 27};
        triples[64] = new byte[]{0, 27, 28};
        triples[65] = new byte[]{0, 28, 29};
        triples[66] = new byte[]{0, 29, 30};
        triples[67] = new byte[]{0, 30, 31};
        triples[68] = new byte[]{0, 31, 32};
        triples[69] = new byte[]{0, 32, 33};
        triples[70] = new byte[]{0, 33, 34};
        triples[71] = new byte[]{0, 34, 35};
        triples[72] = new byte[]{0, 35, 36};
        triples[73] = new byte[]{1, 4, 2};
        triples[74] = new byte[]{1, 3, 3};
        triples[75] = new byte[]{1, 0, 4};
        triples[76] = new byte[]{1, 4, 0};
        triples[77] = new byte[]{1, 5, 1};
        triples[78] = new byte[]{1, 2, 5};
        triples[79] = new byte[]{1, 1, 6};
        triples[80] = new byte[]{1, 3, 4};
        triples[81] = new byte[]{1, 5, 2};
        triples[82] = new byte[]{1, 6, 1};
        triples[83] = new byte[]{1, 4, 3};
        // The index written in each statement is what places the row, not the statement's position
        // in the method. Reordering lines with their indices intact changes nothing. Duplicating
        // an index would overwrite the earlier row and leave some other slot null.
        triples[84] = new byte[]{0, 25, 26};
        triples[85] = new byte[]{0, 26, 27};
        triples[86] = new byte[]{0, 27, 28};
        triples[87] = new byte[]{0, 28, 29};
        triples[88] = new byte[]{0, 29, 30};
        triples[89] = new byte[]{0, 30, 31};
        triples[90] = new byte[]{0, 31, 32};
        triples[91] = new byte[]{0, 32, 33};
        triples[92] = new byte[]{0, 33, 34};
        triples[93] = new byte[]{0, 34, 35};
        triples[94] = new byte[]{0, 35, 36};
        triples[95] = new byte[]{0, 36, 37};
        triples[96] = new byte[]{0, 37, 38};
        triples[97] = new byte[]{0, 38, 39};
        triples[98] = new byte[]{0, 39, 40};
        triples[99] = new byte[]{0, 40, 41};
        triples[100] = new byte[]{0, 41, 42};
        triples[101] = new byte[]{0, 42, 43};
        triples[102] = new byte[]{0, 43, 44};
        triples[103] = new byte[]{0, 44, 45};
        triples[104] = new byte[]{0, 45, 46};
        triples[105] = new byte[]{0, 46, 47};
        triples[106] = new byte[]{0, 47, 48};
        triples[107] = new byte[]{0, 48, 49};
        triples[108] = new byte[]{0, 49, 50};
        triples[109] = new byte[]{1, 0, 5};
        triples[110] = new byte[]{1, 2, 6};
        triples[111] = new byte[]{1, 5, 0};
        triples[112] = new byte[]{1, 1, 7};
        triples[113] = new byte[]{1, 3, 5};
        triples[114] = new byte[]{1, 1, 8};
        triples[115] = new byte[]{1, 8, 1};
        triples[116] = new byte[]{1, 4, 4};
        triples[117] = new byte[]{1, 5, 3};
        triples[118] = new byte[]{1, 6, 2};
        triples[119] = new byte[]{1, 7, 1};
        triples[120] = new byte[]{1, 0, 6};
        triples[121] = new byte[]{1, 8, 2};
        triples[122] = new byte[]{1, 2, 8};
        triples[123] = new byte[]{1, 3, 6};
        triples[124] = new byte[]{1, 2, 7};
        triples[125] = new byte[]{1, 4, 5};
        triples[126] = new byte[]{1, 9, 1};
        triples[127] = new byte[]{1, 1, 9};
        triples[128] = new byte[]{1, 7, 2};
        triples[129] = new byte[]{0, 30, 31};
        triples[130] = new byte[]{0, 31, 32};
        triples[131] = new byte[]{0, 32, 33};
        triples[132] = new byte[]{0, 33, 34};
        triples[133] = new byte[]{0, 34, 35};
        triples[134] = new byte[]{0, 35, 36};
        triples[135] = new byte[]{0, 36, 37};
        triples[136] = new byte[]{0, 37, 38};
        triples[137] = new byte[]{0, 38, 39};
        triples[138] = new byte[]{0, 39, 40};
        triples[139] = new byte[]{0, 40, 41};
        triples[140] = new byte[]{0, 41, 42};
        triples[141] = new byte[]{0, 42, 43};
        triples[142] = new byte[]{0, 43, 44};
        triples[143] = new byte[]{0, 44, 45};
        triples[144] = new byte[]{0, 45, 46};
        triples[145] = new byte[]{0, 46, 47};
        triples[146] = new byte[]{0, 47, 48};
        triples[147] = new byte[]{0, 48, 49};
        triples[148] = new byte[]{0, 49, 50};
        triples[149] = new byte[]{0, 50, 51};
        triples[150] = new byte[]{0, 51, 52};
        triples[151] = new byte[]{0, 52, 53};
        triples[152] = new byte[]{0, 53, 54};
        triples[153] = new byte[]{0, 54, 55};
        triples[154] = new byte[]{0, 55, 56};
        triples[155] = new byte[]{0, 56, 57};
        triples[156] = new byte[]{0, 57, 58};
        triples[157] = new byte[]{0, 58, 59};
        // This row holds the largest value in the table, 60. Every literal is an int constant in
        // the byte range -128 to 127, which is why the array initializers compile without casts. A
        // value above 127 would need an explicit cast and would wrap to a negative byte; for
        // example, (byte) 200 reads back as -56.
        triples[158] = new byte[]{0, 59, 60};
        triples[159] = new byte[]{1, 6, 0};
        triples[160] = new byte[]{1, 5, 4};
        triples[161] = new byte[]{1, 6, 3};
        triples[162] = new byte[]{1, 8, 3};
        triples[163] = new byte[]{1, 0, 7};
        triples[164] = new byte[]{1, 9, 2};
        triples[165] = new byte[]{1, 3, 8};
        triples[166] = new byte[]{1, 4, 6};
        triples[167] = new byte[]{1, 3, 7};
        triples[168] = new byte[]{1, 0, 8};
        triples[169] = new byte[]{1, 10, 1};
        triples[170] = new byte[]{1, 6, 4};
        triples[171] = new byte[]{1, 2, 9};
        triples[172] = new byte[]{1, 5, 5};
        triples[173] = new byte[]{1, 8, 0};
        triples[174] = new byte[]{1, 7, 0};
        triples[175] = new byte[]{1, 7, 3};
        triples[176] = new byte[]{1, 10, 2};
        triples[177] = new byte[]{1, 9, 3};
        triples[178] = new byte[]{1, 8, 4};
        triples[179] = new byte[]{1, 1, 10};
        triples[180] = new byte[]{1, 7, 4};
        triples[181] = new byte[]{1, 6, 5};
        triples[182] = new byte[]{1, 5, 6};
        triples[183] = new byte[]{1, 4, 8};
        triples[184] = new byte[]{1, 4, 7};
        triples[185] = new byte[]{1, 3, 9};
        triples[186] = new byte[]{1, 11, 1};
        triples[187] = new byte[]{1, 5, 8};
        triples[188] = new byte[]{1, 9, 0};
        triples[189] = new byte[]{1, 8, 5};
        triples[190] = new byte[]{0, 29, 30};
        // Row 191 repeats the contents of row 129 (0, 30, 31), and many rows in this run match
        // rows earlier in the table. They are kept as separate slots, so deleting one of these
        // statements shifts no other row but leaves its own index null.
        triples[191] = new byte[]{0, 30, 31};
        triples[192] = new byte[]{0, 31, 32};
        triples[193] = new byte[]{0, 32, 33};
        triples[194] = new byte[]{0, 33, 34};
        triples[195] = new byte[]{0, 34, 35};
        triples[196] = new byte[]{0, 35, 36};
        triples[197] = new byte[]{0, 36, 37};
        triples[198] = new byte[]{0, 37, 38};
        triples[199] = new byte[]{0, 38, 39};
        triples[200] = new byte[]{0, 39, 40};
        triples[201] = new byte[]{0, 40, 41};
        triples[202] = new byte[]{0, 41, 42};
        triples[203] = new byte[]{0, 42, 43};
        triples[204] = new byte[]{0, 43, 44};
        triples[205] = new byte[]{0, 44, 45};
        triples[206] = new byte[]{0, 45, 46};
        triples[207] = new byte[]{0, 46, 47};
        triples[208] = new byte[]{0, 47, 48};
        triples[209] = new byte[]{0, 48, 49};
        triples[210] = new byte[]{0, 49, 50};
        triples[211] = new byte[]{0, 50, 51};
        triples[212] = new byte[]{0, 51, 52};
        triples[213] = new byte[]{0, 52, 53};
        triples[214] = new byte[]{0, 53, 54};
        triples[215] = new byte[]{0, 54, 55};
        triples[216] = new byte[]{0, 55, 56};
        triples[217] = new byte[]{0, 56, 57};
        triples[218] = new byte[]{0, 57, 58};
        triples[219] = new byte[]{1, 10, 3};
        triples[220] = new byte[]{1, 2, 10};
        triples[221] = new byte[]{1, 0, 9};
        triples[222] = new byte[]{1, 11, 2};
        triples[223] = new byte[]{1, 9, 4};
        triples[224] = new byte[]{1, 6, 6};
        triples[225] = new byte[]{1, 12, 1};
        triples[226] = new byte[]{1, 4, 9};
        triples[227] = new byte[]{1, 8, 6};
        triples[228] = new byte[]{1, 1, 11};
        triples[229] = new byte[]{1, 9, 5};
        triples[230] = new byte[]{1, 10, 4};
        triples[231] = new byte[]{1, 5, 7};
        triples[232] = new byte[]{1, 7, 5};
        triples[233] = new byte[]{1, 2, 11};
        triples[234] = new byte[]{1, 1, 12};
        triples[235] = new byte[]{1, 12, 2};
        triples[236] = new byte[]{1, 11, 3};
        triples[237] = new byte[]{1, 3, 10};
        triples[238] = new byte[]{1, 5, 9};
        triples[239] = new byte[]{1, 6, 7};
        triples[240] = new byte[]{1, 8, 7};
        triples[241] = new byte[]{1, 11, 4};
        triples[242] = new byte[]{1, 0, 10};
        triples[243] = new byte[]{1, 7, 6};
        triples[244] = new byte[]{1, 12, 3};
        triples[245] = new byte[]{1, 10, 0};
        triples[246] = new byte[]{1, 10, 5};
        triples[247] = new byte[]{1, 4, 10};
        triples[248] = new byte[]{1, 6, 8};
        triples[249] = new byte[]{1, 2, 12};
        triples[250] = new byte[]{1, 9, 6};
        triples[251] = new byte[]{1, 9, 7};
        triples[252] = new byte[]{1, 4, 11};
        triples[253] = new byte[]{1, 11, 0};
        triples[254] = new byte[]{1, 6, 9};
        triples[255] = new byte[]{1, 3, 11};
        triples[256] = new byte[]{1, 5, 10};
        triples[257] = new byte[]{0, 20, 21};
        triples[258] = new byte[]{0, 21, 22};
        triples[259] = new byte[]{0, 22, 23};
        triples[260] = new byte[]{0, 23, 24};
        triples[261] = new byte[]{0, 24, 25};
        triples[262] = new byte[]{0, 25, 26};
        triples[263] = new byte[]{0, 26, 27};
        triples[264] = new byte[]{0, 27, 28};
        triples[265] = new byte[]{0, 28, 29};
        triples[266] = new byte[]{0, 29, 30};
        triples[267] = new byte[]{0, 30, 31};
        triples[268] = new byte[]{0, 31, 32};
        triples[269] = new byte[]{0, 32, 33};
        triples[270] = new byte[]{0, 33, 34};
        triples[271] = new byte[]{0, 34, 35};
        triples[272] = new byte[]{0, 35, 36};
        triples[273] = new byte[]{0, 36, 37};
        triples[274] = new byte[]{0, 37, 38};
        triples[275] = new byte[]{0, 38, 39};
        triples[276] = new byte[]{0, 39, 40};
        triples[277] = new byte[]{1, 8, 8};
        triples[278] = new byte[]{1, 7, 8};
        triples[279] = new byte[]{1, 12, 5};
        triples[280] = new byte[]{1, 3, 12};
        triples[281] = new byte[]{1, 11, 5};
        triples[282] = new byte[]{1, 7, 7};
        triples[283] = new byte[]{1, 12, 4};
        triples[284] = new byte[]{1, 11, 6};
        triples[285] = new byte[]{1, 10, 6};
        triples[286] = new byte[]{1, 4, 12};
        triples[287] = new byte[]{1, 7, 9};
        triples[288] = new byte[]{1, 5, 11};
        triples[289] = new byte[]{1, 0, 11};
        triples[290] = new byte[]{1, 12, 6};
        triples[291] = new byte[]{1, 6, 10};
        triples[292] = new byte[]{1, 12, 0};
        triples[293] = new byte[]{1, 10, 7};
        triples[294] = new byte[]{1, 5, 12};
        triples[295] = new byte[]{1, 7, 10};
        triples[296] = new byte[]{1, 9, 8};
        triples[297] = new byte[]{1, 0, 12};
        triples[298] = new byte[]{1, 11, 7};
        triples[299] = new byte[]{1, 8, 9};
        triples[300] = new byte[]{1, 9, 9};
        triples[301] = new byte[]{1, 10, 8};
        triples[302] = new byte[]{1, 7, 11};
        triples[303] = new byte[]{1, 12, 7};
        triples[304] = new byte[]{1, 6, 11};
        triples[305] = new byte[]{1, 8, 11};
        triples[306] = new byte[]{1, 11, 8};
        triples[307] = new byte[]{1, 7, 12};
        triples[308] = new byte[]{1, 6, 12};
        triples[309] = new byte[]{0, 8, 9};
        triples[310] = new byte[]{0, 9, 10};
        triples[311] = new byte[]{0, 10, 11};
        triples[312] = new byte[]{0, 11, 12};
        triples[313] = new byte[]{0, 12, 13};
        triples[314] = new byte[]{0, 13, 14};
        triples[315] = new byte[]{0, 14, 15};
        triples[316] = new byte[]{0, 15, 16};
        triples[317] = new byte[]{1, 8, 10};
        triples[318] = new byte[]{1, 10, 9};
        triples[319] = new byte[]{1, 8, 12};
        triples[320] = new byte[]{1, 9, 10};
        triples[321] = new byte[]{1, 9, 11};
        triples[322] = new byte[]{1, 9, 12};
        triples[323] = new byte[]{1, 10, 11};
        triples[324] = new byte[]{1, 12, 9};
        triples[325] = new byte[]{1, 10, 10};
        triples[326] = new byte[]{1, 11, 9};
        triples[327] = new byte[]{1, 12, 8};
        triples[328] = new byte[]{1, 11, 10};
        triples[329] = new byte[]{1, 12, 10};
        triples[330] = new byte[]{1, 12, 11};
        // Appending a row past index 336 requires raising the size given when the outer array is
        // created. Otherwise the assignment throws during interface initialization, which surfaces
        // as ExceptionInInitializerError on first access of triples. Later accesses then throw
        // NoClassDefFoundError.
        triples[331] = new byte[]{0, 2, 3};
        triples[332] = new byte[]{0, 3, 4};
        triples[333] = new byte[]{1, 10, 12};
        triples[334] = new byte[]{1, 11, 11};
        triples[335] = new byte[]{1, 11, 12};
        triples[336] = new byte[]{1, 12, 12};

        // Returns the fully populated outer array. The field initializer stores this reference,
        // and the JVM runs that initializer once per loaded interface, so all readers of triples
        // share this one table.
        return triples;
    }
}
