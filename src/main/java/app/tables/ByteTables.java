/*
 * Builds a fixed table of 127 three-byte rows once and exposes it through a constant. The field
 * initializer calls buildByteRows when the interface is initialized, and that method fills each
 * slot through the array helper, which narrows int literals to bytes.
 */
package app.tables;

/**
 * Its field is implicitly public, static and final, so the reference can't be reassigned, though
 * the row arrays it points to are ordinary mutable arrays.
 */
interface ByteTables {

    /**
     * Every index from 0 to 126 is filled, so no row is null, and each row has length 3.
     */
    byte[][] byteRows = buildByteRows();

    /**
     * Rows take two shapes, keyed by the first entry. The 63 rows starting with 0 always have a
     * third entry one more than the second, as in row 3 (0, 2, 3). The 64 rows starting with 1
     * cover each pair of values from 0 to 7 exactly once in their other two entries, for example
     * row 126 (1, 7, 7).
     */
    static byte[][] buildByteRows() {
        // Length 127 matches the last assigned index, 126; assigning a[127] would throw
        // ArrayIndexOutOfBoundsException.
        byte[][] a = new byte[127][];

        a[0] = array(0, 1, 2);
        a[1] = array(1, 0, 0);
        a[2] = array(0, 1, 2);
        a[3] = array(0, 2, 3);
        a[4] = array(0, 3, 4);
        a[5] = array(1, 1, 0);
        a[6] = array(1, 0, 1);
        a[7] = array(0, 2, 3);
        a[8] = array(0, 3, 4);
        a[9] = array(1, 1, 1);
        a[10] = array(0, 3, 4);
        a[11] = array(0, 4, 5);
        a[12] = array(0, 5, 6);
        a[13] = array(0, 6, 7);
        a[14] = array(0, 7, 8);
        a[15] = array(0, 8, 9);
        a[16] = array(0, 9, 10);
        a[17] = array(0, 10, 11);
        a[18] = array(0, 11, 12);
        a[19] = array(1, 2, 1);
        a[20] = array(1, 1, 2);
        a[21] = array(1, 2, 0);
        a[22] = array(1, 0, 2);
        a[23] = array(0, 8, 9);
        a[24] = array(0, 9, 10);
        a[25] = array(0, 10, 11);
        a[26] = array(0, 11, 12);
        a[27] = array(0, 12, 13);
        a[28] = array(0, 13, 14);
        a[29] = array(0, 14, 15);
        a[30] = array(0, 15, 16);
        a[31] = array(1, 3, 1);
        a[32] = array(1, 1, 3);
        a[33] = array(1, 2, 2);
        a[34] = array(1, 3, 0);
        a[35] = array(1, 0, 3);
        a[36] = array(0, 11, 12);
        a[37] = array(0, 12, 13);
        a[38] = array(0, 13, 14);
        a[39] = array(0, 14, 15);
        a[40] = array(0, 15, 16);
        a[41] = array(0, 16, 17);
        a[42] = array(0, 17, 18);
        a[43] = array(0, 18, 19);
        a[44] = array(0, 19, 20);
        a[45] = array(0, 20, 21);
        a[46] = array(0, 21, 22);
        a[47] = array(1, 2, 3);
        a[48] = array(1, 3, 2);
        a[49] = array(1, 1, 4);
        a[50] = array(1, 4, 1);
        a[51] = array(1, 1, 5);
        a[52] = array(1, 5, 1);
        a[53] = array(1, 3, 3);
        a[54] = array(1, 2, 4);
        a[55] = array(1, 0, 4);
        a[56] = array(1, 4, 0);
        a[57] = array(0, 12, 13);
        a[58] = array(0, 13, 14);
        a[59] = array(0, 14, 15);
        a[60] = array(0, 15, 16);
        a[61] = array(0, 16, 17);
        a[62] = array(0, 17, 18);
        a[63] = array(0, 18, 19);
        a[64] = array(0, 19, 20);
        a[65] = array(0, 20, 21);
        a[66] = array(0, 21, 22);
        a[67] = array(0, 22, 23);
        a[68] = array(0, 23, 24);
        a[69] = array(1, 4, 2);
        a[70] = array(1, 2, 5);
        a[71] = array(1, 5, 2);
        a[72] = array(1, 0, 5);
        a[73] = array(1, 6, 1);
        a[74] = array(1, 5, 0);
        a[75] = array(1, 1, 6);
        a[76] = array(1, 4, 3);
        a[77] = array(1, 3, 5);
        a[78] = array(1, 3, 4);
        a[79] = array(1, 5, 3);
        a[80] = array(1, 2, 6);
        a[81] = array(1, 6, 2);
        a[82] = array(1, 1, 7);
        a[83] = array(0, 10, 11);
        a[84] = array(0, 11, 12);
        a[85] = array(0, 12, 13);
        a[86] = array(0, 13, 14);
        a[87] = array(0, 14, 15);
        a[88] = array(0, 15, 16);
        a[89] = array(0, 16, 17);
        a[90] = array(0, 17, 18);
        a[91] = array(0, 18, 19);
        a[92] = array(0, 19, 20);
        a[93] = array(1, 3, 6);
        a[94] = array(1, 0, 6);
        a[95] = array(1, 6, 0);
        a[96] = array(1, 4, 4);
        a[97] = array(1, 7, 1);
        a[98] = array(1, 4, 5);
        a[99] = array(1, 7, 2);
        a[100] = array(1, 5, 4);
        a[101] = array(1, 6, 3);
        a[102] = array(1, 2, 7);
        a[103] = array(1, 7, 3);
        a[104] = array(1, 6, 4);
        a[105] = array(1, 5, 5);
        a[106] = array(1, 4, 6);
        a[107] = array(1, 3, 7);
        a[108] = array(0, 5, 6);
        a[109] = array(0, 6, 7);
        a[110] = array(0, 7, 8);
        a[111] = array(0, 8, 9);
        a[112] = array(0, 9, 10);
        a[113] = array(1, 7, 0);
        a[114] = array(1, 0, 7);
        a[115] = array(1, 6, 5);
        a[116] = array(1, 5, 6);
        a[117] = array(1, 7, 4);
        a[118] = array(1, 4, 7);
        a[119] = array(1, 5, 7);
        a[120] = array(1, 7, 5);
        a[121] = array(0, 2, 3);
        a[122] = array(0, 3, 4);
        a[123] = array(1, 7, 6);
        a[124] = array(1, 6, 6);
        a[125] = array(1, 6, 7);
        a[126] = array(1, 7, 7);

        return a;
    }

    // Builds a byte row from int literals, narrowing each value.
    static byte[] array(int... values) {
        // Calling it with no arguments yields a zero-length row, not null.
        byte[] row = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            // The cast keeps only the low eight bits, so a value above 127 would wrap, for example
            // 200 becomes -56. Every literal here lies between 0 and 24, so none changes.
            row[i] = (byte) values[i];
        }
        return row;
    }
}
