/*
 * Gathers the text of name elements from XML parse events. The start and end events set and clear
 * a flag, and characters appends text to names only while the flag is set, one entry per call.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;
import java.util.Hashtable;

import dk.cyvatec.JavaTunes.net.XmlHandler;

/**
 * Collects the text of all <name> elements
 */
public class NameTagCollector implements XmlHandler {

	boolean inNameElement = false;
	public ArrayList names = new ArrayList();

	public void startElement(String eleName, Hashtable attributes) {
		if (eleName.equals("name")) {
			inNameElement = true;
		}

	}

	public void endElement(String eleName) {
		if (eleName.equals("name")) {
			inNameElement = false;
		}

	}

	public void startDocument() {

	}

	public void endDocument() {

	}

	public void characters(String ch) {
		if (inNameElement)
			names.add(ch);
	}

}
