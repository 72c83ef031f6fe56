package dk.cyvatec.JavaTunes.net;

import java.io.Reader;
import java.util.Hashtable;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses XML with the JDK's SAX parser and hands it to an XmlHandler. SAX may split a text node
 * into several chunks; they are joined, so the handler gets each text node in one call.
 */
public class XmlParser extends DefaultHandler {

	private final XmlHandler handler;
	private final StringBuilder text = new StringBuilder();

	private XmlParser(XmlHandler handler) {
		this.handler = handler;
	}

	public static void parse(XmlHandler handler, Reader reader) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(reader), new XmlParser(handler));
	}

	private void flushText() {
		if (text.length() > 0) {
			handler.characters(text.toString());
			text.setLength(0);
		}
	}

	@Override
	public void startDocument() {
		handler.startDocument();
	}

	@Override
	public void endDocument() {
		flushText();
		handler.endDocument();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		flushText();
		Hashtable values = new Hashtable();
		for (int i = 0; i < attributes.getLength(); i++)
			values.put(attributes.getQName(i), attributes.getValue(i));
		handler.startElement(qName, values);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		flushText();
		handler.endElement(qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}
}
