/*
 * Builds two fixed tables of shorts once, when the interface is initialized: primaryRows with 32
 * two-entry rows and secondaryRows with 125 three-entry rows. Each builder allocates its outer
 * array, fills every index through the array helper, which narrows int literals to shorts, and
 * returns it to its field. The two tables are built independently, and neither reads the other.
 */
package app.tables;

/**
 * This array helper and the one in ByteTables share a name, but static interface methods are not
 * inherited, so a class implementing both interfaces sees no clash.
 */
interface ShortTables {

    short[][] primaryRows = buildPrimaryRows();
    short[][] secondaryRows = buildSecondaryRows();

    /**
     * Rows 0 to 17 come in equal pairs, with p[2k] and p[2k+1] both holding (k, 0). From row 17
     * onward, each row's first entry equals the previous first entry plus 2 raised to the previous
     * second entry. Row 17 (8, 0) gives 8 + 1 = 9 for row 18, row 25 (23, 1) gives 25 for row 26,
     * and row 30 (45, 4) gives 45 + 16 = 61 for row 31.
     */
    static short[][] buildPrimaryRows() {
        short[][] p = new short[32][];

        p[0] = array(0, 0);
        p[1] = array(0, 0);
        p[2] = array(1, 0);
        p[3] = array(1, 0);
        p[4] = array(2, 0);
        p[5] = array(2, 0);
        p[6] = array(3, 0);
        p[7] = array(3, 0);
        p[8] = array(4, 0);
        p[9] = array(4, 0);
        p[10] = array(5, 0);
        p[11] = array(5, 0);
        p[12] = array(6, 0);
        p[13] = array(6, 0);
        p[14] = array(7, 0);
        p[15] = array(7, 0);
        p[16] = array(8, 0);
        p[17] = array(8, 0);
        p[18] = array(9, 1);
        p[19] = array(11, 1);
        p[20] = array(13, 1);
        p[21] = array(15, 1);
        p[22] = array(17, 1);
        p[23] = array(19, 1);
        p[24] = array(21, 1);
        p[25] = array(23, 1);
        p[26] = array(25, 2);
        p[27] = array(29, 2);
        p[28] = array(33, 2);
        p[29] = array(37, 3);
        p[30] = array(45, 4);
        p[31] = array(61, 6);

        return p;
    }

    /**
     * First entries never decrease down the table: 9 rows with 4, 16 with 6, 14 with 7, 10 with 8,
     * 56 with 9, 16 with 10 and 4 with 11. The other two entries always lie between -4 and 4. The
     * rows starting with 4 hold all nine pairs from -1 to 1, and those starting with 6 hold the 16
     * pairs from -2 to 2 that contain a 2 or -2.
     */
    static short[][] buildSecondaryRows() {
        short[][] s = new short[125][];

        s[0] = array(4, 0, 0);
        s[1] = array(4, 1, 0);
        s[2] = array(4, 0, -1);
        s[3] = array(4, 0, 1);
        s[4] = array(4, -1, 0);
        s[5] = array(4, 1, 1);
        s[6] = array(4, -1, 1);
        s[7] = array(4, 1, -1);
        s[8] = array(4, -1, -1);
        s[9] = array(6, 2, -1);
        s[10] = array(6, 2, 1);
        s[11] = array(6, -2, 1);
        s[12] = array(6, -2, -1);
        s[13] = array(6, -2, 0);
        s[14] = array(6, -1, 2);
        s[15] = array(6, 2, 0);
        s[16] = array(6, 1, -2);
        s[17] = array(6, 1, 2);
        s[18] = array(6, 0, -2);
        s[19] = array(6, -1, -2);
        s[20] = array(6, 0, 2);
        s[21] = array(6, 2, -2);
        s[22] = array(6, -2, 2);
        s[23] = array(6, -2, -2);
        s[24] = array(6, 2, 2);
        s[25] = array(7, -3, 1);
        s[26] = array(7, 3, 1);
        s[27] = array(7, 3, -1);
        s[28] = array(7, -1, 3);
        s[29] = array(7, -3, -1);
        s[30] = array(7, 1, 3);
        s[31] = array(7, 1, -3);
        s[32] = array(7, -1, -3);
        s[33] = array(7, 3, 0);
        s[34] = array(7, -3, 0);
        s[35] = array(7, 0, -3);
        s[36] = array(7, 0, 3);
        s[37] = array(7, 3, 2);
        // Some rows repeat their neighbour: singly here and at rows 46 and 48, in runs of four
        // from row 61 to 104, and in pairs from 105 to 120. So the same triple can sit at several
        // indices.
        s[38] = array(7, 3, 2);
        s[39] = array(8, -3, -2);
        s[40] = array(8, -2, 3);
        s[41] = array(8, 2, 3);
        s[42] = array(8, 3, -2);
        s[43] = array(8, 2, -3);
        s[44] = array(8, -2, -3);
        s[45] = array(8, -3, 2);
        s[46] = array(8, -3, 2);
        s[47] = array(8, 3, 3);
        s[48] = array(8, 3, 3);
        s[49] = array(9, 3, -3);
        s[50] = array(9, -3, -3);
        s[51] = array(9, -3, 3);
        s[52] = array(9, 1, -4);
        s[53] = array(9, -1, -4);
        s[54] = array(9, 4, 1);
        s[55] = array(9, -4, 1);
        s[56] = array(9, -4, -1);
        s[57] = array(9, 1, 4);
        s[58] = array(9, 4, -1);
        s[59] = array(9, -1, 4);
        s[60] = array(9, 0, -4);
        s[61] = array(9, -4, 2);
        s[62] = array(9, -4, 2);
        s[63] = array(9, -4, 2);
        s[64] = array(9, -4, 2);
        s[65] = array(9, -4, -2);
        s[66] = array(9, -4, -2);
        s[67] = array(9, -4, -2);
        s[68] = array(9, -4, -2);
        s[69] = array(9, 2, 4);
        s[70] = array(9, 2, 4);
        s[71] = array(9, 2, 4);
        s[72] = array(9, 2, 4);
        s[73] = array(9, -2, -4);
        s[74] = array(9, -2, -4);
        s[75] = array(9, -2, -4);
        s[76] = array(9, -2, -4);
        s[77] = array(9, -4, 0);
        s[78] = array(9, -4, 0);
        s[79] = array(9, -4, 0);
        s[80] = array(9, -4, 0);
        s[81] = array(9, 4, 2);
        s[82] = array(9, 4, 2);
        s[83] = array(9, 4, 2);
        s[84] = array(9, 4, 2);
        s[85] = array(9, 4, -2);
        s[86] = array(9, 4, -2);
        s[87] = array(9, 4, -2);
        s[88] = array(9, 4, -2);
        s[89] = array(9, -2, 4);
        s[90] = array(9, -2, 4);
        s[91] = array(9, -2, 4);
        s[92] = array(9, -2, 4);
        s[93] = array(9, 4, 0);
        s[94] = array(9, 4, 0);
        s[95] = array(9, 4, 0);
        s[96] = array(9, 4, 0);
        s[97] = array(9, 2, -4);
        s[98] = array(9, 2, -4);
        s[99] = array(9, 2, -4);
        s[100] = array(9, 2, -4);
        s[101] = array(9, 0, 4);
        s[102] = array(9, 0, 4);
        s[103] = array(9, 0, 4);
        s[104] = array(9, 0, 4);
        s[105] = array(10, -3, -4);
        s[106] = array(10, -3, -4);
        s[107] = array(10, -3, 4);
        s[108] = array(10, -3, 4);
        s[109] = array(10, 3, -4);
        s[110] = array(10, 3, -4);
        s[111] = array(10, 4, -3);
        s[112] = array(10, 4, -3);
        s[113] = array(10, 3, 4);
        s[114] = array(10, 3, 4);
        s[115] = array(10, 4, 3);
        s[116] = array(10, 4, 3);
        s[117] = array(10, -4, 3);
        s[118] = array(10, -4, 3);
        s[119] = array(10, -4, -3);
        s[120] = array(10, -4, -3);
        s[121] = array(11, 4, 4);
        s[122] = array(11, -4, 4);
        s[123] = array(11, -4, -4);
        s[124] = array(11, 4, -4);

        return s;
    }

    // Builds a short row from int literals, narrowing each value.
    static short[] array(int... values) {
        short[] row = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            // Narrowing keeps the low 16 bits, so 40000 would become -25536. All literals here lie
            // between -4 and 61, so each keeps its value, negatives included.
            row[i] = (short) values[i];
        }
        return row;
    }
}
