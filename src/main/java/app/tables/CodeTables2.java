/*
 * Two fixed lookup tables of small integers live here as interface constants, each built once by
 * its own static builder when the interface is first initialized. `pairTable` holds 32 two-value
 * rows and `codeTable` holds 184 five-value rows. Neither builder reads the other's table, so the
 * order of the two field initializers does not matter. Callers index straight into the arrays and
 * get back the shared row objects.
 */
package app.tables;

interface CodeTables2 {

    /**
     * Initializers run in textual order on the first access to either field, so both tables exist
     * before any row is read. Interface fields are implicitly public, static and final, but
     * `final` fixes only the array reference; writing into a row changes what every reader sees.
     */
    short[][] pairTable = initPairTable();
    /**
     * Every row has length 5, so indices 1 to 4 of any row can be read without a bounds check.
     */
    short[][] codeTable = initCodeTable();

    /**
     * Interface static methods are implicitly public, so this builder can be called directly; each
     * call allocates a fresh, independent table.
     */
    static short[][] initPairTable() {
        // Every slot from 0 to 31 is filled below, so no row is left null and every row holds
        // exactly two values.
        short[][] pairs = new short[32][];

        // `new short[2]` starts zero-filled, so rows 0 and 1 equal {0, 0}. This matches the rule
        // for rows 0 to 19, where the first value is index / 2 in integer division and the second
        // is 0. For example, index 7 gives 7 / 2 = 3, which yields {3, 0}.
        pairs[0] = new short[2];
        pairs[1] = new short[2];
        pairs[2] = new short[]{1, 0};
        pairs[3] = new short[]{1, 0};
        pairs[4] = new short[]{2, 0};
        pairs[5] = new short[]{2, 0};
        pairs[6] = new short[]{3, 0};
        pairs[7] = new short[]{3, 0};
        pairs[8] = new short[]{4, 0};
        pairs[9] = new short[]{4, 0};
        pairs[10] = new short[]{5, 0};
        pairs[11] = new short[]{5, 0};
        pairs[12] = new short[]{6, 0};
        pairs[13] = new short[]{6, 0};
        pairs[14] = new short[]{7, 0};
        pairs[15] = new short[]{7, 0};
        pairs[16] = new short[]{8, 0};
        pairs[17] = new short[]{8, 0};
        pairs[18] = new short[]{9, 0};
        pairs[19] = new short[]{9, 0};
        // From row 20 to row 25 the first value rises by one per row and equals index - 10, so row
        // 23 is {13, 0}.
        pairs[20] = new short[]{10, 0};
        pairs[21] = new short[]{11, 0};
        pairs[22] = new short[]{12, 0};
        pairs[23] = new short[]{13, 0};
        pairs[24] = new short[]{14, 0};
        pairs[25] = new short[]{15, 0};
        // In rows 25 to 30, each row's first value plus 2 raised to its second value gives the
        // next row's first value. For example, {15, 0} leads to 15 + 1 = 16, {16, 2} to 16 + 4 =
        // 20, and {32, 3} to 32 + 8 = 40.
        pairs[26] = new short[]{16, 2};
        pairs[27] = new short[]{20, 2};
        pairs[28] = new short[]{24, 3};
        pairs[29] = new short[]{32, 3};
        pairs[30] = new short[]{40, 4};
        pairs[31] = new short[]{56, 7};

        return pairs;
    }

    /**
     * Rows come out ordered by their first value, which never decreases as the index grows. It is
     * 4 for rows 0 to 9, 5 for rows 10 to 15, 7 for 16 to 25, 8 for 26 to 53, 9 for 54 to 103, 10
     * for 104 to 159, 11 for 160 to 181 and 12 for rows 182 and 183.
     */
    static short[][] initCodeTable() {
        // All 184 slots are assigned below, so any index from 0 to 183 returns a row and larger
        // indices throw.
        short[][] codes = new short[184][];

        // Each row's four trailing values are all 0, 1 or 2, while its leading value lies between
        // 4 and 12.
        codes[0] = new short[]{4, 1, 1, 1, 1};
        codes[1] = new short[]{4, 0, 1, 1, 1};
        codes[2] = new short[]{4, 1, 1, 0, 1};
        codes[3] = new short[]{4, 1, 1, 1, 0};
        codes[4] = new short[]{4, 1, 0, 1, 1};
        codes[5] = new short[]{4, 1, 0, 0, 0};
        codes[6] = new short[]{4, 1, 1, 0, 0};
        codes[7] = new short[]{4, 0, 0, 0, 0};
        codes[8] = new short[]{4, 0, 0, 1, 1};
        codes[9] = new short[]{4, 1, 0, 1, 0};
        codes[10] = new short[]{5, 1, 0, 0, 1};
        codes[11] = new short[]{5, 0, 1, 1, 0};
        codes[12] = new short[]{5, 0, 0, 0, 1};
        codes[13] = new short[]{5, 0, 1, 0, 1};
        codes[14] = new short[]{5, 0, 0, 1, 0};
        codes[15] = new short[]{5, 0, 1, 0, 0};

        // Most rows from here to 53 appear once, but some adjacent pairs are identical, such as
        // rows 24 and 25 and rows 40 and 41. Reordering or removing a row would shift every later
        // index.
        codes[16] = new short[]{7, 2, 1, 1, 1};
        codes[17] = new short[]{7, 1, 1, 2, 1};
        codes[18] = new short[]{7, 1, 2, 1, 1};
        codes[19] = new short[]{7, 1, 1, 1, 2};
        codes[20] = new short[]{7, 2, 1, 1, 0};
        codes[21] = new short[]{7, 2, 1, 0, 1};
        codes[22] = new short[]{7, 1, 2, 1, 0};
        codes[23] = new short[]{7, 2, 0, 1, 1};
        codes[24] = new short[]{7, 0, 1, 2, 1};
        codes[25] = new short[]{7, 0, 1, 2, 1};
        codes[26] = new short[]{8, 0, 1, 1, 2};
        codes[27] = new short[]{8, 1, 1, 2, 0};
        codes[28] = new short[]{8, 0, 2, 1, 1};
        codes[29] = new short[]{8, 1, 0, 1, 2};
        codes[30] = new short[]{8, 1, 2, 0, 1};
        codes[31] = new short[]{8, 1, 1, 0, 2};
        codes[32] = new short[]{8, 1, 0, 2, 1};
        codes[33] = new short[]{8, 2, 1, 0, 0};
        codes[34] = new short[]{8, 2, 0, 1, 0};
        codes[35] = new short[]{8, 1, 2, 0, 0};
        codes[36] = new short[]{8, 2, 0, 0, 1};
        codes[37] = new short[]{8, 0, 1, 0, 2};
        codes[38] = new short[]{8, 0, 2, 1, 0};
        codes[39] = new short[]{8, 0, 0, 1, 2};
        codes[40] = new short[]{8, 0, 1, 2, 0};
        codes[41] = new short[]{8, 0, 1, 2, 0};
        codes[42] = new short[]{8, 0, 2, 0, 1};
        codes[43] = new short[]{8, 0, 2, 0, 1};
        codes[44] = new short[]{8, 1, 0, 0, 2};
        codes[45] = new short[]{8, 1, 0, 0, 2};
        codes[46] = new short[]{8, 0, 0, 2, 1};
        codes[47] = new short[]{8, 0, 0, 2, 1};
        codes[48] = new short[]{8, 1, 0, 2, 0};
        codes[49] = new short[]{8, 1, 0, 2, 0};
        codes[50] = new short[]{8, 2, 0, 0, 0};
        codes[51] = new short[]{8, 2, 0, 0, 0};
        codes[52] = new short[]{8, 0, 0, 0, 2};
        codes[53] = new short[]{8, 0, 0, 0, 2};
        codes[54] = new short[]{9, 0, 2, 0, 0};
        codes[55] = new short[]{9, 0, 0, 2, 0};
        // From row 56 onward, each distinct row is stored as a run of 2^(12 - first value) copies.
        // That gives runs of 8 when the first value is 9, 4 when it is 10, 2 when it is 11 and 1
        // when it is 12. For example, rows 56 to 63 all hold {9, 1, 2, 2, 1}, so any index in that
        // range yields the same values.
        codes[56] = new short[]{9, 1, 2, 2, 1};
        codes[57] = new short[]{9, 1, 2, 2, 1};
        codes[58] = new short[]{9, 1, 2, 2, 1};
        codes[59] = new short[]{9, 1, 2, 2, 1};
        codes[60] = new short[]{9, 1, 2, 2, 1};
        codes[61] = new short[]{9, 1, 2, 2, 1};
        codes[62] = new short[]{9, 1, 2, 2, 1};
        codes[63] = new short[]{9, 1, 2, 2, 1};
        codes[64] = new short[]{9, 2, 2, 1, 1};
        codes[65] = new short[]{9, 2, 2, 1, 1};
        codes[66] = new short[]{9, 2, 2, 1, 1};
        codes[67] = new short[]{9, 2, 2, 1, 1};
        codes[68] = new short[]{9, 2, 2, 1, 1};
        codes[69] = new short[]{9, 2, 2, 1, 1};
        codes[70] = new short[]{9, 2, 2, 1, 1};
        codes[71] = new short[]{9, 2, 2, 1, 1};
        codes[72] = new short[]{9, 2, 1, 2, 1};
        codes[73] = new short[]{9, 2, 1, 2, 1};
        codes[74] = new short[]{9, 2, 1, 2, 1};
        codes[75] = new short[]{9, 2, 1, 2, 1};
        codes[76] = new short[]{9, 2, 1, 2, 1};
        codes[77] = new short[]{9, 2, 1, 2, 1};
        codes[78] = new short[]{9, 2, 1, 2, 1};
        codes[79] = new short[]{9, 2, 1, 2, 1};
        codes[80] = new short[]{9, 1, 1, 2, 2};
        codes[81] = new short[]{9, 1, 1, 2, 2};
        codes[82] = new short[]{9, 1, 1, 2, 2};
        codes[83] = new short[]{9, 1, 1, 2, 2};
        codes[84] = new short[]{9, 1, 1, 2, 2};
        codes[85] = new short[]{9, 1, 1, 2, 2};
        codes[86] = new short[]{9, 1, 1, 2, 2};
        codes[87] = new short[]{9, 1, 1, 2, 2};
        codes[88] = new short[]{9, 1, 2, 1, 2};
        codes[89] = new short[]{9, 1, 2, 1, 2};
        codes[90] = new short[]{9, 1, 2, 1, 2};
        codes[91] = new short[]{9, 1, 2, 1, 2};
        codes[92] = new short[]{9, 1, 2, 1, 2};
        codes[93] = new short[]{9, 1, 2, 1, 2};
        codes[94] = new short[]{9, 1, 2, 1, 2};
        codes[95] = new short[]{9, 1, 2, 1, 2};
        codes[96] = new short[]{9, 2, 1, 1, 2};
        codes[97] = new short[]{9, 2, 1, 1, 2};
        codes[98] = new short[]{9, 2, 1, 1, 2};
        codes[99] = new short[]{9, 2, 1, 1, 2};
        codes[100] = new short[]{9, 2, 1, 1, 2};
        codes[101] = new short[]{9, 2, 1, 1, 2};
        codes[102] = new short[]{9, 2, 1, 1, 2};
        codes[103] = new short[]{9, 2, 1, 1, 2};
        // Runs of four begin here, and there are 14 of them covering rows 104 to 159.
        codes[104] = new short[]{10, 1, 2, 2, 0};
        codes[105] = new short[]{10, 1, 2, 2, 0};
        codes[106] = new short[]{10, 1, 2, 2, 0};
        codes[107] = new short[]{10, 1, 2, 2, 0};
        codes[108] = new short[]{10, 2, 2, 1, 0};
        codes[109] = new short[]{10, 2, 2, 1, 0};
        codes[110] = new short[]{10, 2, 2, 1, 0};
        codes[111] = new short[]{10, 2, 2, 1, 0};
        codes[112] = new short[]{10, 2, 1, 2, 0};
        codes[113] = new short[]{10, 2, 1, 2, 0};
        codes[114] = new short[]{10, 2, 1, 2, 0};
        codes[115] = new short[]{10, 2, 1, 2, 0};
        codes[116] = new short[]{10, 0, 2, 2, 1};
        codes[117] = new short[]{10, 0, 2, 2, 1};
        codes[118] = new short[]{10, 0, 2, 2, 1};
        codes[119] = new short[]{10, 0, 2, 2, 1};
        codes[120] = new short[]{10, 0, 1, 2, 2};
        codes[121] = new short[]{10, 0, 1, 2, 2};
        codes[122] = new short[]{10, 0, 1, 2, 2};
        codes[123] = new short[]{10, 0, 1, 2, 2};
        codes[124] = new short[]{10, 2, 2, 0, 1};
        codes[125] = new short[]{10, 2, 2, 0, 1};
        codes[126] = new short[]{10, 2, 2, 0, 1};
        codes[127] = new short[]{10, 2, 2, 0, 1};
        codes[128] = new short[]{10, 0, 2, 1, 2};
        codes[129] = new short[]{10, 0, 2, 1, 2};
        codes[130] = new short[]{10, 0, 2, 1, 2};
        codes[131] = new short[]{10, 0, 2, 1, 2};
        codes[132] = new short[]{10, 2, 0, 2, 1};
        codes[133] = new short[]{10, 2, 0, 2, 1};
        codes[134] = new short[]{10, 2, 0, 2, 1};
        codes[135] = new short[]{10, 2, 0, 2, 1};
        codes[136] = new short[]{10, 1, 0, 2, 2};
        codes[137] = new short[]{10, 1, 0, 2, 2};
        codes[138] = new short[]{10, 1, 0, 2, 2};
        codes[139] = new short[]{10, 1, 0, 2, 2};
        codes[140] = new short[]{10, 2, 2, 2, 1};
        codes[141] = new short[]{10, 2, 2, 2, 1};
        codes[142] = new short[]{10, 2, 2, 2, 1};
        codes[143] = new short[]{10, 2, 2, 2, 1};
        codes[144] = new short[]{10, 1, 2, 0, 2};
        codes[145] = new short[]{10, 1, 2, 0, 2};
        codes[146] = new short[]{10, 1, 2, 0, 2};
        codes[147] = new short[]{10, 1, 2, 0, 2};
        codes[148] = new short[]{10, 2, 0, 1, 2};
        codes[149] = new short[]{10, 2, 0, 1, 2};
        codes[150] = new short[]{10, 2, 0, 1, 2};
        codes[151] = new short[]{10, 2, 0, 1, 2};
        codes[152] = new short[]{10, 2, 1, 0, 2};
        codes[153] = new short[]{10, 2, 1, 0, 2};
        codes[154] = new short[]{10, 2, 1, 0, 2};
        codes[155] = new short[]{10, 2, 1, 0, 2};
        codes[156] = new short[]{10, 1, 2, 2, 2};
        codes[157] = new short[]{10, 1, 2, 2, 2};
        codes[158] = new short[]{10, 1, 2, 2, 2};
        codes[159] = new short[]{10, 1, 2, 2, 2};
        // Runs of two begin here, and there are 11 of them covering rows 160 to 181.
        codes[160] = new short[]{11, 2, 1, 2, 2};
        codes[161] = new short[]{11, 2, 1, 2, 2};
        codes[162] = new short[]{11, 2, 2, 1, 2};
        codes[163] = new short[]{11, 2, 2, 1, 2};
        codes[164] = new short[]{11, 0, 2, 2, 0};
        codes[165] = new short[]{11, 0, 2, 2, 0};
        codes[166] = new short[]{11, 2, 2, 0, 0};
        codes[167] = new short[]{11, 2, 2, 0, 0};
        codes[168] = new short[]{11, 0, 0, 2, 2};
        codes[169] = new short[]{11, 0, 0, 2, 2};
        codes[170] = new short[]{11, 2, 0, 2, 0};
        codes[171] = new short[]{11, 2, 0, 2, 0};
        codes[172] = new short[]{11, 0, 2, 0, 2};
        codes[173] = new short[]{11, 0, 2, 0, 2};
        codes[174] = new short[]{11, 2, 0, 0, 2};
        codes[175] = new short[]{11, 2, 0, 0, 2};
        codes[176] = new short[]{11, 2, 2, 2, 2};
        codes[177] = new short[]{11, 2, 2, 2, 2};
        codes[178] = new short[]{11, 0, 2, 2, 2};
        codes[179] = new short[]{11, 0, 2, 2, 2};
        codes[180] = new short[]{11, 2, 2, 2, 0};
        codes[181] = new short[]{11, 2, 2, 2, 0};
        // These are the only two single rows with a leading 12, and they end the table at index
        // 183.
        codes[182] = new short[]{12, 2, 2, 0, 2};
        codes[183] = new short[]{12, 2, 0, 2, 2};

        // The result is a new array with no cached copy, so the `codeTable` field is the only
        // shared instance.
        return codes;
    }

}
