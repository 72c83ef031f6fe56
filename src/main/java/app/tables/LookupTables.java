/*
 * Holds two fixed tables of small short values, each built once by a private static helper when
 * the interface is first initialized. Each table is an array of separate row arrays indexed from
 * zero, so a caller reads a row by index and then picks a column. The interface has no access
 * modifier, so only code in this package can name it.
 */
package app.tables;

interface LookupTables {
	
	// 32 entries of two values each
	public static final short[][] baseTable = initBaseTable();
	
	
	/**
	 * Fills indices 0 to 31 with fresh two-element rows. The first column never decreases, from 0
	 * up to 51, and neither does the second, from 0 up to 5. For example, index 22 yields {15, 1}.
	 * An index outside 0 to 31 throws ArrayIndexOutOfBoundsException.
	 */
	private static short[][] initBaseTable() {
		var table = new short[32][];
		// Neighbouring indices often hold equal values but still get distinct row objects, so rows
		// must be compared with Arrays.equals rather than ==.
		table[0] = new short[] {0, 0}; table[1] = new short[] {0, 0}; 
		table[2] = new short[] {0, 0}; table[3] = new short[] {0, 0};
		table[4] = new short[] {1, 0}; table[5] = new short[] {1, 0};
		table[6] = new short[] {2, 0}; table[7] = new short[] {2, 0};
		table[8] = new short[] {3, 0}; table[9] = new short[] {3, 0};
		table[10] = new short[] {4, 0}; table[11] = new short[] {4, 0};
		table[12] = new short[] {5, 0}; table[13] = new short[] {5, 0};
		table[14] = new short[] {6, 0}; table[15] = new short[] {7, 0}; 
		table[16] = new short[] {8, 0}; table[17] = new short[] {9, 0};
		table[18] = new short[] {10, 0}; table[19] = new short[] {11, 0}; 
		table[20] = new short[] {12, 0}; table[21] = new short[] {13, 1};
		table[22] = new short[] {15, 1}; table[23] = new short[] {17, 1};
		table[24] = new short[] {19, 1}; table[25] = new short[] {21, 1};
		table[26] = new short[] {23, 2}; table[27] = new short[] {27, 2}; 
		table[28] = new short[] {31, 2}; table[29] = new short[] {35, 3}; 
		// Index 31 is the last slot of the 32, so no row is left null.
		table[30] = new short[] {43, 3}; table[31] = new short[] {51, 5};
		return table;
	} 
	
	
	// 83 entries of three values each
	public static final short[][] tripleTable = initTripleTable();
	
	
	/**
	 * Fills indices 0 to 82 with fresh three-element rows. The first column never decreases, from
	 * 3 up to 10, while the second and third columns each stay within 0 to 7. For example, index
	 * 22 yields {6, 5, 2}.
	 */
	private static short[][] initTripleTable() {
		var table = new short[83][];
		table[0] = new short[] {3, 1, 1}; table[1] = new short[] {4, 2, 1}; table[2] = new short[] {4, 1, 0};
		table[3] = new short[] {4, 1, 2}; table[4] = new short[] {4, 0, 1}; table[5] = new short[] {4, 2, 2};
		table[6] = new short[] {5, 0, 0}; table[7] = new short[] {5, 2, 0}; table[8] = new short[] {5, 0, 2};
		table[9] = new short[] {5, 3, 1}; table[10] =new short[] {5, 1, 3}; table[11] =new short[] {5, 3, 2};
		table[12] =new short[] {5, 2, 3}; table[13] =new short[] {6, 3, 3}; table[14] =new short[] {6, 4, 1};
		table[15] =new short[] {6, 1, 4}; table[16] =new short[] {6, 4, 2}; table[17] =new short[] {6, 2, 4};
		table[18] =new short[] {6, 3, 0}; table[19] =new short[] {6, 0, 3}; table[20] =new short[] {6, 4, 3};
		table[21] =new short[] {6, 3, 4}; table[22] =new short[] {6, 5, 2}; table[23] =new short[] {7, 5, 1};
		table[24] =new short[] {7, 2, 5}; table[25] =new short[] {7, 1, 5}; table[26] =new short[] {7, 5, 3};
		table[27] =new short[] {7, 3, 5}; table[28] =new short[] {7, 4, 4}; table[29] =new short[] {7, 5, 4};
		table[30] =new short[] {7, 0, 4}; table[31] =new short[] {7, 4, 5}; table[32] =new short[] {7, 4, 0};
		table[33] =new short[] {7, 2, 6}; table[34] =new short[] {7, 6, 2}; table[35] =new short[] {7, 6, 1};
		// Some triples repeat across consecutive indices, such as {7, 6, 1} at 35 and 36 and {8,
		// 1, 7} at 51 through 54, so several indices lead to the same values.
		table[36] =new short[] {7, 6, 1}; table[37] =new short[] {7, 1, 6}; table[38] =new short[] {7, 1, 6};
		table[39] =new short[] {8, 3, 6}; table[40] =new short[] {8, 6, 3}; table[41] =new short[] {8, 5, 5};
		table[42] =new short[] {8, 5, 0}; table[43] =new short[] {8, 6, 4}; table[44] =new short[] {8, 0, 5};
		table[45] =new short[] {8, 4, 6}; table[46] =new short[] {8, 7, 1}; table[47] =new short[] {8, 7, 2};
		table[48] =new short[] {8, 2, 7}; table[49] =new short[] {8, 6, 5}; table[50] =new short[] {8, 7, 3};
		table[51] =new short[] {8, 1, 7}; table[52] =new short[] {8, 1, 7}; table[53] =new short[] {8, 1, 7};
		table[54] =new short[] {8, 1, 7}; table[55] =new short[] {8, 5, 6}; table[56] =new short[] {8, 5, 6};
		table[57] =new short[] {8, 5, 6}; table[58] =new short[] {8, 5, 6}; table[59] =new short[] {8, 3, 7};
		table[60] =new short[] {8, 3, 7}; table[61] =new short[] {8, 3, 7}; table[62] =new short[] {8, 3, 7};
		table[63] =new short[] {9, 6, 6}; table[64] =new short[] {9, 6, 6}; table[65] =new short[] {9, 7, 4};
		table[66] =new short[] {9, 7, 4}; table[67] =new short[] {9, 6, 0}; table[68] =new short[] {9, 6, 0};
		table[69] =new short[] {9, 4, 7}; table[70] =new short[] {9, 4, 7}; table[71] =new short[] {9, 0, 6};
		table[72] =new short[] {9, 0, 6}; table[73] =new short[] {9, 7, 5}; table[74] =new short[] {9, 7, 5};
		table[75] =new short[] {9, 7, 6}; table[76] =new short[] {9, 7, 6}; table[77] =new short[] {9, 6, 7};
		table[78] =new short[] {9, 6, 7}; table[79] =new short[] {10, 5, 7}; table[80] =new short[] {10, 7, 0};
		// Index 82 is the last slot of the 83, so every entry is set before the table is returned.
		table[81] =new short[] {10, 0, 7}; table[82] =new short[] {10, 7, 7};
		return table;
	}
}
