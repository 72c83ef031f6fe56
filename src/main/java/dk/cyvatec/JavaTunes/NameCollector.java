/*
 * Gathers the name attribute of track and artist elements into two lists as XmlParser.Handler
 * callbacks deliver entries. The start and end callbacks do nothing, so entries from any depth of
 * the document land in the same lists, in arrival order, with duplicates kept.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Parses track names and artist names from a Last.fm xml file
 */
public class NameCollector implements XmlParser.Handler
{
	public ArrayList artists, trackNames;

	public NameCollector()
	{
		artists = new ArrayList();
		trackNames = new ArrayList();
	}

	public void addEntry(String tag, Hashtable attributes)
	{
		Enumeration values = attributes.elements();
		Enumeration keys = attributes.keys();

		while (values.hasMoreElements())
		{
			// Keys and values come from two separate enumerations stepped together, so each pair
			// relies on both walking the table in the same order.
			String key = (String) keys.nextElement();
			String value = (String) values.nextElement();

			if (tag.equals("track") && key.equals("name"))
				trackNames.add(value);
			else if (tag.equals("artist") && key.equals("name"))
				artists.add(value);
		}
	}

	public void endElement(String tag) {}

	public void startElement(String tag) {}

	public void endDocument() {}

	public void startDocument() {}
}
