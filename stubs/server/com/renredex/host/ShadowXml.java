/*
 * Stand-in for the device's native (Expat) SAX parser behind android.util.Xml.parse, which
 * Robolectric cannot load: a Robolectric shadow that parses with the JDK's own SAX parser, namespace
 * aware as Expat is, so android.sax element listeners (parser/iOSfRealtorInfoFeedParser) match by
 * local name. Registered for every test in src/test/resources/robolectric.properties.
 */
package com.renredex.host;

import java.io.IOException;
import java.io.Reader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

@Implements(android.util.Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(Reader in, ContentHandler contentHandler) throws IOException, SAXException {
		SAXParserFactory factory = SAXParserFactory.newDefaultInstance();
		factory.setNamespaceAware(true);
		XMLReader reader;
		try {
			reader = factory.newSAXParser().getXMLReader();
		} catch (ParserConfigurationException e) {
			throw new SAXException(e);
		}
		reader.setContentHandler(contentHandler);
		reader.parse(new InputSource(in));
	}
}
