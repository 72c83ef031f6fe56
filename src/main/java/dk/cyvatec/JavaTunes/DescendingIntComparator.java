/*
 * Orders Integers from largest to smallest by subtracting the first from the second, so 3 sorts
 * before 1 (1 - 3 = -2).
 */
package dk.cyvatec.JavaTunes;

import java.util.Comparator;

/**
 * A descending sorted comparator for integers
 */
class DescendingIntComparator implements Comparator {

	public int compareDescending(Integer i1, Integer i2) {
		return i2.intValue() - i1.intValue();
	}

	public int compare(Object o1, Object o2) {
		return compareDescending((Integer) o1, (Integer) o2);
	}

}
