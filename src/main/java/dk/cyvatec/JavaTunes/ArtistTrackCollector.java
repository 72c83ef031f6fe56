/*
 * Collects names from parsed XML as each start tag arrives: a name attribute on a track element
 * goes to tracks, and one on an artist element goes to artists, both in document order. The other
 * callbacks do nothing.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import dk.cyvatec.JavaTunes.net.XmlHandler;

public class ArtistTrackCollector implements XmlHandler {
	public ArrayList artists = new ArrayList();
	public ArrayList tracks = new ArrayList();

	@Override
	public void startDocument() {

	}

	@Override
	public void endDocument() {

	}

	@Override
	public void endElement(String data) {

	}

	@Override
	public void characters(String data) {

	}

	@Override
	public void startElement(String type, Hashtable attributes) {
		Enumeration values = attributes.elements();
		Enumeration keys = attributes.keys();

		// The n-th key is paired with the n-th value by walking the two enumerations in step.
		while (values.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String val = (String) values.nextElement();
			if (type.equals("track") && key.equals("name")) {
				tracks.add(val);
			} else if (type.equals("artist") && key.equals("name")) {
				artists.add(val);
			}
		}

	}
}
