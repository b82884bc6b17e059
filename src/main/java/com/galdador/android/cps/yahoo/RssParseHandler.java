/*
 * SAX handler that turns each RSS item element into a CommonData and collects them in document
 * order; getCommonData returns them once parsing ends. startElement creates the item object and
 * opens a fresh buffer for each recognised child, and characters appends text only while inside an
 * item. endElement copies the buffer into the matching field. When the item closes, it stamps
 * category, provider and author icon and adds the item to the list. The media:content, description
 * and media:text branches use currentCommonData directly, so the feed must place those elements
 * inside an item.
 */
package com.galdador.android.cps.yahoo;

import android.text.Html;

import com.galdador.android.leftpage.greendao.CommonData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RssParseHandler extends DefaultHandler {

	/**
	 * Gates text capture in characters and every child branch of endElement except the item and
	 * media:text branches.
	 */
	private boolean parsingItem = false;
	private boolean parsingTitle = false;
	private boolean parsingLink = false;
	private boolean parsingSource = false;
	private boolean parsingPubDate = false;
	private boolean parsingDescription = false;
	private boolean parsingDataId = false;
	private boolean parsingCategory = false;
    private boolean parsingKeyWord = false;
	private boolean parsingMediaText = false;
	private boolean parsingStartTime = false;
	private boolean parsingEndTime = false;
	private boolean parsingProvider = false;
	private boolean parsingProviderIcon = false;
	private boolean parsingSkipTimeZone = false;
    private boolean isSkipTimeZone = false;
	/**
	 * Set from the type attribute of media:text and reset at each item start. It also decides
	 * whether description text is HTML-decoded, so a description that closes after an html
	 * media:text in the same item is decoded too.
	 */
	private boolean isHtmlContent = false;
	StringBuilder buff; // to read chars from xml file
	private CommonData currentCommonData; // the item currently being parsed
	private List<CommonData> rssCommonDatas = new ArrayList<CommonData>();

	public List<CommonData> getCommonData() {
		return this.rssCommonDatas;
	}

	@Override
	public void startElement(String namespaceURI, 
			String name, 
			String qName, 
			Attributes atts) throws SAXException {
		
		// Starting an item resets isHtmlContent, so one item's media:text type cannot leak into
		// the next.
		if ("item".equals(qName)) {
			this.parsingItem = true;
			this.currentCommonData = new CommonData();
			this.isHtmlContent = false;
		} else if ("title".equals(qName)) {
			this.buff = new StringBuilder();
			this.parsingTitle = true;
		} else if ("link".equals(qName)) {
			this.buff = new StringBuilder();
			this.parsingLink = true;
		} else if ("media:content".equals(qName)) {
			this.buff = new StringBuilder();
			// The image comes from the url attribute, not from element text.
			this.currentCommonData.setMajorImage(atts.getValue("url"));
		} else if ("source".equals(qName)) {
			this.buff = new StringBuilder();
			this.parsingSource = true;
		} else if ("pubDate".equals(qName)) {
			this.buff = new StringBuilder();
			this.parsingPubDate = true;
		} else if ("guid".equals(qName)) {
			this.buff = new StringBuilder();
			this.parsingDataId = true;
		} else if ("description".equals(qName)) {
			this.buff = new StringBuilder();
			this.parsingDescription = true;
		} else if ("media:text".equals(qName)) {
			this.buff = new StringBuilder();
			this.isHtmlContent = "html".equals(atts.getValue("type"));
			this.parsingMediaText = true;
		}
	}

	@Override
	public void endElement(String namespaceURI, 
			String localName, 
			String qName)
			throws SAXException {
		
		if ("item".equals(qName)) {
			this.parsingItem = false;
			this.currentCommonData.setCategory(CommonData.Category.NewSummary.name());
            this.currentCommonData.setProvider(CommonData.Provider.Yahoo.name());
            this.currentCommonData.setAuthorIcon("res://com.galdador.android.home:drawable/ic_yahoo");

            // A source element, if present, has already set the author. Otherwise the provider
            // name is the fallback.
            if (this.currentCommonData.getAuthor() == null)
                this.currentCommonData.setAuthor(CommonData.Provider.Yahoo.name());

			this.rssCommonDatas.add(this.currentCommonData);
			// Clearing the reference, with parsingItem now false, stops later elements from
			// writing into an item that is already in the list.
			this.currentCommonData = null;
		} else if (this.parsingItem && "title".equals(qName)) {
			if (this.currentCommonData != null)
				this.currentCommonData.setTitle(this.buff.toString());
			this.parsingTitle = false;
		} else if (this.parsingItem && "link".equals(qName)) {
			if (this.currentCommonData != null) {
				this.currentCommonData.setActionURI(this.buff.toString());
				this.parsingLink = false;
			}else{
				this.parsingLink = false;
			}
		} else if (this.parsingItem && "source".equals(qName)) {
			if (this.currentCommonData != null)
				this.currentCommonData.setAuthor(this.buff.toString());
			this.parsingSource = false;
		} else if (this.parsingItem && "pubDate".equals(qName)) {
			if (this.currentCommonData != null) {
				try {
					// The English locale keeps weekday and month abbreviations parseable whatever
					// the device locale is. The pattern expects a weekday, day, month, year, time
					// and numeric zone offset.
					SimpleDateFormat formatter1 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
					Date date = formatter1.parse(this.buff.toString());
					this.currentCommonData.setMajorTime(date.getTime());
					this.parsingPubDate = false;
				} catch (ParseException e) {
					// An unparseable date falls back to one hour before now, so the item still
					// gets a time.
					this.currentCommonData.setMajorTime(System.currentTimeMillis()-(60*60*1000));
					e.printStackTrace();
				}
			}
			this.parsingPubDate = false;
		} else if (this.parsingItem && "guid".equals(qName)) {
			if (this.currentCommonData != null)
				// PeriodType holds the Yahoo guid
				this.currentCommonData.setPeriodType(this.buff.toString());
			this.parsingDataId = false;
		} else if (this.parsingItem && "description".equals(qName)) {
			// Only media:text sets isHtmlContent. Unless an html media:text closed earlier in this
			// item, the description is stored as raw text.
			if (this.isHtmlContent) {
				this.currentCommonData.setContent(Html.fromHtml(this.buff.toString()).toString());
			} else {
				this.currentCommonData.setContent(this.buff.toString());
			}
			this.parsingDescription = false;
		} else if ("media:text".equals(qName)) {
			if (this.isHtmlContent) {
				this.currentCommonData.setContent(Html.fromHtml(this.buff.toString()).toString());
			} else {
				this.currentCommonData.setContent(this.buff.toString());
			}
			this.parsingMediaText = false;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (this.parsingItem) {
			// Text goes into the builder opened by the latest recognised start tag. Because each
			// such tag starts a new builder, a field's value is the text up to its own end tag.
			this.buff.append(ch, start, length);
		}
	}

}
