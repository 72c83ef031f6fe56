/*
 * Checks CoverInfo's walk over its URLs: a discarded URL leaves null in its slot rather than
 * shrinking the array, and reset can come round to that empty slot.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CoverInfoTest {

	@Test
	void aFailedUrlIsDiscardedAndAClickShowsTheNext() {
		CoverInfo info = new CoverInfo();
		assertNull(info.current());
		info.urls = new String[] { "a", "b", "c" };
		assertEquals("a", info.current());
		info.next();
		info.discardCurrent();
		assertEquals("b", info.current());
		assertArrayEquals(new String[] { null, "b", "c" }, info.urls);
		info.reset();
		info.reset();
		assertNull(info.current(), "round to the discarded first");
		info.next();
		assertEquals("b", info.current());
	}
}
