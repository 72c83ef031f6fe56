package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import dk.cyvatec.JavaTunes.model.Album;
import dk.cyvatec.JavaTunes.model.Song;

class CoverInfoTest {

	@Test
	void anAlbumsSongsShareOneCoverInfo() {
		Song first = SongStoreTest.song("1.mp3", "A", "Al", "One", 1);
		Song second = SongStoreTest.song("2.mp3", "A", "Al", "Two", 2);
		Song single = SongStoreTest.song("3.mp3", "A", "", "Three", 0);
		Album album = new Album(first);
		album.addSong(first);
		album.addSong(second);
		album.finish();
		assertSame(first.getCover(), second.getSource());
		assertTrue(second.getSource().isSame(first.getCover()));
		assertNotSame(first.getCover(), single.getCover());
		assertSame(single.getCover(), single.getSource());
	}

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
