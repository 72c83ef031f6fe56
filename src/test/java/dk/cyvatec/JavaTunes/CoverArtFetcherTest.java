/*
 * Checks CoverArtFetcher against the WebServices stub, run as a proxy over a temp folder of images
 * whose file names hold artist and album. It covers search by tags and search by a stream's search
 * text alone. It also covers the size pass chosen by the boolean argument and the picture cache,
 * which still answers after the stub is closed.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import dk.cyvatec.JavaTunes.model.Song;
import dk.cyvatec.stubs.WebServices;

class CoverArtFetcherTest {

	@TempDir
	Path data;

	/**
	 * Writes a blank square JPEG of side pixels under images/, creating the folder first.
	 */
	File image(String name, int side) throws Exception {
		File file = data.resolve("images").resolve(name).toFile();
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	@Test
	void theImageSearchFindsTheCoverAndItIsDownloaded() throws Exception {
		File large = image("Amber Road Open Sky cover.jpg", 600);
		image("Kite Key Paper Boats cover.jpg", 300);
		image("Other Band Open Sky cover.jpg", 600);
		WebServices services = WebServices.startAsProxy(data.toFile());

		Song song = SongStoreTest.song("a.mp3", "Amber Road", "Open Sky (Deluxe)", "Late Train", 2);
		String[] urls = CoverArtFetcher.findCoverUrls(song, true);
		// Only one of the two "Open Sky" covers is expected, so the artist takes part in the
		// match. The "(Deluxe)" suffix on the album does not stop the match.
		assertEquals(1, urls.length, "artist and album in the query");
		byte[] picture = CoverArtFetcher.getPicture(urls[0]);
		assertArrayEquals(Files.readAllBytes(large.toPath()), picture);

		Song radio = SongStoreTest.song("http://radio.example.com/standin", "", "", "", 0);
		radio.coverSearchText = "Amber Road - Open Sky";
		assertArrayEquals(urls, CoverArtFetcher.findCoverUrls(radio, true), "the search text alone");

		Song small = SongStoreTest.song("b.mp3", "Kite & Key", "Paper Boats", "Small Hours", 1);
		assertEquals(0, CoverArtFetcher.findCoverUrls(small, true).length);
		assertEquals(1, CoverArtFetcher.findCoverUrls(small, false).length, "medium sizes on the second try");

		services.close();
		assertSame(picture, CoverArtFetcher.getPicture(urls[0]), "kept in the cache");
		assertNull(CoverArtFetcher.getPicture(urls[0] + "x"));
		assertThrows(Exception.class, () -> CoverArtFetcher.findCoverUrls(song, true));
		assertFalse(CoverArtFetcher.hasSearchInfo(SongStoreTest.song("c.mp3", "A", "", "T", 0)));
	}
}
