package dk.cyvatec.JavaTunes.net;

import java.util.Hashtable;

/**
 * Receives the parts of an XML document from XmlParser, in document order.
 */
public interface XmlHandler {

	public void startDocument();

	public void endDocument();

	/**
	 * The attributes map each name to its value.
	 */
	public void startElement(String name, Hashtable attributes);

	public void endElement(String name);

	/**
	 * One call per text node, with the entities decoded.
	 */
	public void characters(String text);
}
