package com.galdador.android.leftpage.ui;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Keeps the path of open elements for its subclass: getInNode() holds the qualified names from the
 * root down to the current element. Text arrives through characters(String), one SAX chunk at a
 * time, so one element's text may come in several calls.
 */
public abstract class SimpleXMLParsingHandler extends DefaultHandler {

    private final Stack<String> mInNode = new Stack<String>();

    public Stack<String> getInNode() {
        return mInNode;
    }

    public abstract Object getParsedData();

    public abstract void characters(String fetchStr);

    /**
     * The qName is pushed, since a parser that is not namespace aware gives an empty localName.
     */
    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {
        mInNode.push(qName);
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        mInNode.pop();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        characters(new String(ch, start, length));
    }
}
