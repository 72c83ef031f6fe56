/*
 * Runs XmlParser over short Last.fm-style replies with three collectors and checks what each
 * gathers: names of similar artists, track titles with reach counts, and the artist and track
 * attributes of a tag's top tracks. Unfinished XML must throw.
 */
package dk.cyvatec.JavaTunes.net;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import dk.cyvatec.JavaTunes.ArtistTrackCollector;
import dk.cyvatec.JavaTunes.NameTagCollector;
import dk.cyvatec.JavaTunes.TopTracksParser;

class XmlParserTest {

	@Test
	void lastFmRepliesAreCollectedByTheirHandlers() throws Exception {
		NameTagCollector similar = new NameTagCollector();
		// Element text holds each kind of entity: &amp;, the numeric &#38; and &lt; &gt;, all
		// decoded.
		XmlParser.parse(similar, new StringReader("<?xml version=\"1.0\"?>\n<similarartists artist=\"Cher\">\n"
				+ "  <artist><name>Simon &amp; Garfunkel</name><match>100</match></artist>\n"
				+ "  <artist><name>Sonny &#38; Cher &lt;live&gt;</name></artist>\n</similarartists>"));
		// Each name arrives whole as one entry, even where entities split its text.
		assertEquals(Arrays.asList("Simon & Garfunkel", "Sonny & Cher <live>"), similar.names, "one call per text node");

		TopTracksParser top = new TopTracksParser();
		XmlParser.parse(top, new StringReader("<mostknowntracks artist=\"Cher\">\n"
				+ "  <track><name>Believe</name><mbid/><reach>51234</reach></track>\n"
				+ "  <track><name>Strong Enough</name><reach>\n</reach></track>\n</mostknowntracks>"));
		assertEquals(Arrays.asList("Believe", "Strong Enough"), top.titles);
		// A reach holding only a line break counts as 1; the empty mbid element adds nothing.
		assertEquals(Arrays.asList(51234, 1), top.playCounts, "a blank reach counts 1");

		ArtistTrackCollector tag = new ArtistTrackCollector();
		// Here the values are attributes of track and artist rather than element text; a track
		// without a count is still collected.
		XmlParser.parse(tag, new StringReader("<toptracks tag=\"pop\">\n"
				+ "  <track name=\"Believe\" count=\"9\"><artist name=\"Cher\"><url>u</url></artist></track>\n"
				+ "  <track name=\"Vogue\"><artist name=\"Madonna\"/></track>\n</toptracks>"));
		assertEquals(Arrays.asList("Cher", "Madonna"), tag.artists);
		assertEquals(Arrays.asList("Believe", "Vogue"), tag.tracks);
	}

	@Test
	void brokenXmlThrows() {
		assertThrows(Exception.class, () -> XmlParser.parse(new NameTagCollector(), new StringReader("<similarartists><name>")));
	}
}
