/*
 * Parses a top tracks XML reply through start, end and characters events: flags record whether the
 * parser is inside a track and its name or reach element, and characters adds name text to titles
 * and reach text, as an Integer, to playCounts.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;
import java.util.Hashtable;

import dk.cyvatec.JavaTunes.net.XmlHandler;

/**
 * Collects the text of name and reach elements inside track elements into two lists, in document
 * order.
 */
public class TopTracksParser implements XmlHandler {
	boolean inTrack = false;
	boolean inName = false;
	boolean inReach = false;
	public ArrayList titles = new ArrayList();
	public ArrayList playCounts = new ArrayList();
	String currentTag = "";

	public void startElement(String name, Hashtable atts) {
		currentTag = name;
		if (name.equals("track")) { inTrack = true; }
		if (inTrack && name.equals("name")) { inName = true; }
		if (inTrack && name.equals("reach")) { inReach = true; }
	}
	public void endElement(String name) {
		if (name.equals("track")) { inTrack = false; }
		if (inTrack && name.equals("name")) { inName = false; }
		if (inTrack && name.equals("reach")) { inReach = false; }
	} 
	public void startDocument() {
	} 
	public void endDocument() {
	}
	public void characters(String text) {
		if (inTrack) {
			if (inName) { titles.add(text); }
			else if (inReach) { Integer reach = new Integer(1);
			if (text.trim().length() > 0) {
				reach = Integer.valueOf(text.trim());
			}
			playCounts.add(reach); }
		}
	}
}
