/*
 * Collects the items of an RSS feed during a SAX parse, one RssItem per item element directly
 * under rss and channel. The base handler's getInNode stack is read as the path of open element
 * names, innermost last. startElement checks it after the base call and endElement before it, so
 * item is on top in both. Text from the title, link, pubDate and description children is joined
 * into the current item, and the first .jpeg address in a description becomes its image URL.
 */
package com.galdador.android.leftpage.ui;

import android.util.Log;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RssNewsXMLParsingHandler extends SimpleXMLParsingHandler{

	private static final String TAG = "RssNews ParsingHandler";
	/**
	 * Finished items in document order. The stack is recreated at each startDocument, so a reused
	 * handler returns only the last parse's items.
	 */
	private Stack<RssItem> mNewsItem_list;
	private RssItem newsItem;
	/**
	 * Holds description text from a piece containing img src= until a later piece completes a
	 * .jpeg address, and is emptied once one is found.
	 */
	StringBuilder sbImageSrc;

	@Override
	public Object[] getParsedData() {
		// The array is wrapped as the only element of an Object[], which RssWebActivity reads as
		// data[0].
		RssItem[] Arr_RssNews = mNewsItem_list.toArray(new RssItem[mNewsItem_list.size()]);
		Log.v(TAG, String.format("RssNews Count=%d", Arr_RssNews.length));
		return new Object[] { Arr_RssNews };
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		mNewsItem_list = new Stack<RssItem>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		super.startElement(namespaceURI, localName, qName, atts);

		// "rss", "channel", "item";
		if( (getInNode().size() >= 3) && 
				(getInNode().get(getInNode().size() - 3).equals("rss")) && 
				(getInNode().get(getInNode().size() - 2).equals("channel")) && 
				(getInNode().get(getInNode().size() - 1).equals("item")) ) {

			newsItem = new RssItem();
			sbImageSrc = new StringBuilder();
		}

	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		// "rss", "channel", "item";
		if( (getInNode().size() >= 3) && 
				(getInNode().get(getInNode().size() - 3).equals("rss")) && 
				(getInNode().get(getInNode().size() - 2).equals("channel")) && 
				(getInNode().get(getInNode().size() - 1).equals("item"))) {

			mNewsItem_list.add(newsItem);
			newsItem = null;
			sbImageSrc.setLength(0);
		}

		super.endElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(String fetchStr) {
		// "rss", "channel", "item";
		if( (getInNode().size() >= 4) && 
				(getInNode().get(getInNode().size() - 4).equals("rss")) && 
				(getInNode().get(getInNode().size() - 3).equals("channel")) && 
				(getInNode().get(getInNode().size() - 2).equals("item"))
				) {

			// SAX may hand one element's text over in pieces (around an entity, for one), so the
			// pieces are joined. The description is kept whole for RssWebActivity.
			if( getInNode().lastElement().equals("description") ) {
				newsItem.setDescription(join(newsItem.getDescription(), fetchStr));
			}

			if( getInNode().lastElement().equals("title") ) {
				newsItem.setTitle(join(newsItem.getTitle(), fetchStr));
			} else if( getInNode().lastElement().equals("link") ) {
				newsItem.setLink(join(newsItem.getLink(), fetchStr));
			} else if( getInNode().lastElement().equals("pubDate") ) {
				newsItem.setPubDate(join(newsItem.getPubDate(), fetchStr));
			} else if ( getInNode().lastElement().equals("description") 
					&& newsItem.getImageUrl() == null){

				// A buffered partial tag is restarted by any new piece containing img src=, or
				// else extended. Once it holds .jpeg, the address runs from its first http through
				// the end of its first .jpeg.
				if (sbImageSrc.length() != 0){
					if(fetchStr.contains("img src=")){
						sbImageSrc.setLength(0);
						sbImageSrc.append(fetchStr);
					}
					else{
						sbImageSrc.append(fetchStr);
					}

					if(sbImageSrc.toString().contains(".jpeg")){
						int startindex = sbImageSrc.toString().indexOf("http");
						int endindex =  sbImageSrc.toString().indexOf(".jpeg");
						if(startindex >= 0 && endindex >= startindex){
							String imageSrc = sbImageSrc.toString().substring(startindex, endindex+5);
							newsItem.setImageUrl(imageSrc);
							sbImageSrc.setLength(0);
						}
					}
				}
				
				if(newsItem.getImageUrl() == null){					
					if( fetchStr.contains("img src=")){
						if(fetchStr.contains(".jpeg")){
							// The address is cut from the first http up to the first .jpeg, and
							// adding 5, the length of .jpeg, keeps the extension in the result.
							int startindex = fetchStr.indexOf("http");
							int endindex = fetchStr.indexOf(".jpeg");
							if(startindex >= 0 && endindex >= startindex){
								String imageSrc = fetchStr.substring(startindex, endindex+5);
								newsItem.setImageUrl(imageSrc);
								sbImageSrc.setLength(0);
							}
						}
						else{							
							sbImageSrc.append(fetchStr);
						}
					}
				}
			}
		}
	}

	private static String join(String text, String piece) {
		return text == null ? piece : text + piece;
	}
}
