/*
 * Records plays of two songs through StatisticsLoader, saves them to the statistics file and loads
 * them back into the songs' timesPlayed and the playedSongs list, most played first. The static
 * loaded flag tells whether the stored counts were read, and a save while it is false adds the new
 * plays to the stored ones.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

import dk.cyvatec.JavaTunes.model.Song;

class StatisticsLoaderTest {

	@Test
	void recordedPlaysAreSavedAndLoadedAgain() {
		SongStoreTest.clearLibrary();
		new File(AppFiles.statsFile).delete();
		Song first = SongStoreTest.song("a.mp3", "A", "", "First", 0);
		Song second = SongStoreTest.song("b.mp3", "B", "", "Second", 0);
		SongStore.addSong(first);
		SongStore.addSong(second);

		StatisticsLoader statistics = new StatisticsLoader();
		// The flag is static, so it is reset here in case an earlier test loaded statistics.
		StatisticsLoader.loaded = false;
		statistics.loadStatistics();
		statistics.recordPlay(first);
		statistics.recordPlay(second);
		statistics.recordPlay(second);
		statistics.save();

		// Counts and the list are cleared so the values after loading can only come from the file.
		first.timesPlayed = 0;
		second.timesPlayed = 0;
		StatisticsLoader.playedSongs.clear();
		StatisticsLoader.loaded = false;
		statistics.loadStatistics();
		assertEquals(1, first.timesPlayed);
		assertEquals(2, second.timesPlayed);
		assertEquals(second, StatisticsLoader.playedSongs.get(0), "most played first");

		// A start that does not load the statistics: its plays are added to the stored ones.
		first.timesPlayed = 0;
		StatisticsLoader.playedSongs.clear();
		StatisticsLoader.loaded = false;
		statistics.recordPlay(first);
		statistics.save();
		first.timesPlayed = 0;
		second.timesPlayed = 0;
		StatisticsLoader.playedSongs.clear();
		statistics.loadStatistics();
		// First had 1 stored play plus 1 new one, giving 2; second keeps its stored 2.
		assertEquals(2, first.timesPlayed);
		assertEquals(2, second.timesPlayed);
	}
}
