/*
 * Runs a SAX parse and returns what the supplied SimpleXMLParsingHandler reports through
 * getParsedData afterwards, reading from an open stream or from a URI that the parser opens
 * itself. Each call builds a new factory with external entity loading switched off where
 * supported. The handler object is reused across calls, so any state left between parses depends
 * on the handler's own startDocument resetting it.
 */
package com.galdador.android.leftpage.ui;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SimpleXMLParser {
	protected SimpleXMLParsingHandler xmlParsingHandler;
	
	public SimpleXMLParser (SimpleXMLParsingHandler parser) {
		xmlParsingHandler = parser;
	}
	
	/**
	 * parse xml data from input stream and output data
	 */
	public Object[] getData (InputStream inputStream) throws SAXException, IOException, ParserConfigurationException {
		
		SAXParserFactory spf = SAXParserFactory.newInstance();
		disableExternalEntities(spf);
		SAXParser sp = spf.newSAXParser();
		XMLReader xr = sp.getXMLReader();

		// The handler is checked only after the parser is built, so a null handler fails with this
		// NullPointerException rather than a parse error.
		if( xmlParsingHandler == null )
			throw new NullPointerException("xmlParsingHandler is null");
		
		xr.setContentHandler(xmlParsingHandler);
		
		xr.parse(new InputSource(inputStream));

		Object[] data = (Object[]) xmlParsingHandler.getParsedData();
		// The stream is closed only after a parse that succeeds; if parse throws, the close is
		// skipped.
		inputStream.close();
		
		return data;
	}
	
	public Object[] getData (String urlPath) throws SAXException, IOException, ParserConfigurationException {
		/* Get a SAXParser from the SAXPArserFactory. */
	      SAXParserFactory factory = SAXParserFactory.newInstance();
	      disableExternalEntities(factory);
	      SAXParser saxParser = factory.newSAXParser();
	      
	      if( xmlParsingHandler == null )
				throw new NullPointerException("xmlParsingHandler is null");

	      saxParser.parse(urlPath, xmlParsingHandler);
	      
	      return (Object[]) xmlParsingHandler.getParsedData();
	}

	// Turns off external entity loading where the parser supports these features
	private static void disableExternalEntities (SAXParserFactory factory) {
		// If the first feature is rejected, the second is not tried, and the parse goes ahead with
		// the parser's default entity handling.
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException | ParserConfigurationException e) {
			// parser does not recognize these features
		}
	}
}
