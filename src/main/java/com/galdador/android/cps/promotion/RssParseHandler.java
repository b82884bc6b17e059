/*
 * Turns an RSS promotion feed into CommonData objects while a SAX parser streams it. startElement
 * opens a new text buffer for each recognised element, characters appends text only while inside
 * an item, and endElement copies the buffered text into the current item's fields. Each finished
 * item is labelled a promotion and kept only if its end time has not passed. Results build up in
 * one list for the life of the handler, and PromotionRefreshRequest creates a new handler for each
 * response.
 */
package com.galdador.android.cps.promotion;

import com.galdador.android.leftpage.greendao.CommonData;

import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that parses promotion RSS items into CommonData.
 */

public class RssParseHandler extends DefaultHandler {

    /**
     * Only accepted items are added, and getCommonData returns this same list object rather than a
     * copy made at that moment.
     */
    private List<CommonData> rssCommonDatas = new ArrayList<>();

    private CommonData currentCommonData;
    /**
     * Shared text buffer, replaced at each recognised start tag so each element's value holds only
     * its own text; text from unrecognised elements inside an item is appended to whichever buffer
     * is current.
     */
    StringBuilder buff;
    private boolean parsingTitle;
    private boolean parsingLink;
    private boolean parsingSource;
    private boolean parsingPubDate;
    private boolean parsingEnclosure;
    private boolean parsingLastBuildDate;
    private boolean parsingDataId;
    private boolean parsingProvider;
    private boolean parsingEndTime;
    private boolean parsingKeyWord;
    private boolean parsingStartTime;
    private boolean parsingProviderIcon;
    private boolean parsingSkipTimeZone;
    private boolean parsingItem;
    private boolean parsingCategory;


    /**
     * Stays null until a lastBuildDate element closes inside an item.
     */
    private String lastBuildTime;

    /**
     * Set per item by a:skip_timezone and reset at each item start; it only affects date elements
     * that close after it within the same item.
     */
    private boolean isSkipTimeZone = false;

    public List<CommonData> getCommonData() {
        return rssCommonDatas;
    }

    public String getLastBuildTime() {
        return lastBuildTime;
    }

    // External entities are never resolved
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // Returning an empty source means the parser reads nothing for the entity instead of
        // fetching its system id.
        return new InputSource(new StringReader(""));
    }

    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        // Each item gets a fresh CommonData and starts out expecting a time zone in its dates.
        if ("item".equals(qName)) {
            parsingItem = true;
            currentCommonData = new CommonData();
            isSkipTimeZone = false;
        } else if ("title".equals(qName)) {
            buff = new StringBuilder();
            parsingTitle = true;
        } else if ("link".equals(qName)) {
            buff = new StringBuilder();
            parsingLink = true;
        } else if ("media:content".equals(qName)) {
            buff = new StringBuilder();
            // The image URL is taken from the url attribute at the start tag, not from text; a
            // later enclosure in the same item overwrites it, and the reverse holds too.
            currentCommonData.setMajorImage(attributes.getValue("url"));
        } else if ("source".equals(qName)) {
            buff = new StringBuilder();
            parsingSource = true;
        } else if ("pubDate".equals(qName)) {
            buff = new StringBuilder();
            parsingPubDate = true;
        } else if ("category".equals(qName)) {
            buff = new StringBuilder();
            parsingCategory = true;
        } else if ("enclosure".equals(qName)) {
            buff = new StringBuilder();
            parsingEnclosure = true;
        } else if ("lastBuildDate".equals(qName)) {
            buff = new StringBuilder();
            parsingLastBuildDate = true;
        } else if ("guid".equals(qName)) {
            buff = new StringBuilder();
            parsingDataId = true;
        } else if ("author".equals(qName)) {
            buff = new StringBuilder();
            parsingProvider = true;
        } else if ("a:logo".equals(qName)) {
            buff = new StringBuilder();
            parsingProviderIcon = true;
        } else if ("a:end_date".equals(qName)) {
            buff = new StringBuilder();
            parsingEndTime = true;
        } else if ("a:keyword".equals(qName)) {
            buff = new StringBuilder();
            parsingKeyWord = true;
        } else if ("a:start_date".equals(qName)) {
            buff = new StringBuilder();
            parsingStartTime = true;
        } else if ("a:skip_timezone".equals(qName)) {
            buff = new StringBuilder();
            parsingSkipTimeZone = true;
        }

    }


    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if ("item".equals(qName)) {
            parsingItem = false;
            // Every kept item is labelled Promotion whatever its category element said; that
            // element only decides the provider.
            currentCommonData.setCategory(CommonData.Category.Promotion.name());
            // Items whose minorTime, normally set from a:end_date, is earlier than now are
            // dropped; an end time equal to the current millisecond is kept.
            if (currentCommonData.getMinorTime() >= System.currentTimeMillis()) {
                rssCommonDatas.add(currentCommonData);
            }
            currentCommonData = null;
        } else if (parsingItem && "title".equals(qName)) {
            if (currentCommonData != null) {
                currentCommonData.setTitle(buff.toString());
            }
            parsingTitle = false;
        } else if (parsingItem && "link".equals(qName)) {
            if (currentCommonData != null) {
                currentCommonData.setActionURI(buff.toString());
                parsingLink = false;
            }
            parsingLink = false;
        } else if (parsingItem && "source".equals(qName)) {
            if (currentCommonData != null) {
                // source and author both write the author field, so whichever closes later in the
                // item wins.
                currentCommonData.setAuthor(buff.toString());
            }
            parsingSource = false;
        } else if (parsingItem && "pubDate".equals(qName)) {
            if (currentCommonData != null) {
                DateFormat formatter;
                try {
                    // This format uses Locale.US, like the a: dates. A failed parse
                    // leaves majorTime unchanged. a:start_date writes the same field, so the later
                    // element wins.
                    formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
                    Date date = formatter.parse(buff.toString());
                    currentCommonData.setMajorTime(date.getTime());
                    parsingSource = false;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            parsingPubDate = false;
        } else if (parsingItem && "category".equals(qName)) {
            if (currentCommonData != null) {
                // The text is matched without regard to case: Promotion gives provider
                // AppPromotion, Campaign gives provider Campaign, and any other text leaves the
                // provider as it was.
                if(buff.toString().equalsIgnoreCase(CommonData.Category.Promotion.name())) {
                    currentCommonData.setCategory(CommonData.Category.Promotion.name());
                    currentCommonData.setProvider(CommonData.Provider.AppPromotion.name());
                } else if(buff.toString().equalsIgnoreCase(CommonData.Provider.Campaign.name())) {
                    currentCommonData.setCategory(CommonData.Category.Promotion.name());
                    currentCommonData.setProvider(CommonData.Provider.Campaign.name());
                }
            }
            parsingCategory = false;
        } else if (parsingItem && "enclosure".equals(qName)) {
            if (currentCommonData != null) {
                currentCommonData.setMajorImage(buff.toString());
            }
            parsingEnclosure = false;
        } else if (parsingItem && "lastBuildDate".equals(qName)) {
            // Stored on the handler rather than the item, and only picked up when the element
            // appears inside an item.
            lastBuildTime = buff.toString();
            parsingLastBuildDate = false;
        } else if (parsingItem && "guid".equals(qName)) {
            if (currentCommonData != null) {
                currentCommonData.setPeriodType(buff.toString());
            }
            parsingDataId = false;
        } else if (parsingItem && "author".equals(qName)) {
            if (currentCommonData != null) {
                currentCommonData.setAuthor(buff.toString());
            }
            parsingProvider = false;
        } else if (parsingItem && "a:logo".equals(qName)) {
            if (currentCommonData != null) {
                currentCommonData.setAuthorIcon(buff.toString());
                parsingProvider = false;
            }
            parsingProviderIcon = false;
        } else if (parsingItem && "a:end_date".equals(qName)) {
            if (currentCommonData != null) {
                DateFormat formatter;
                try {
                    // When a:skip_timezone was true the pattern has no zone, so the text is read
                    // in the device's default time zone; otherwise a zone must follow the seconds.
                    if (isSkipTimeZone) {
                        formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);
                    } else {
                        formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);

                    }
                  
                    Date date = formatter.parse(buff.toString());
                    currentCommonData.setMinorTime(date.getTime());
                    parsingEndTime = false;
                } catch (ParseException e) {
                    // An unreadable end date keeps the item alive for ten days from now: 864000000
                    // ms is 240 hours.
                    currentCommonData.setMinorTime(System.currentTimeMillis() + 864000000l);
                    e.printStackTrace();
                }
            }
            parsingEndTime = false;
        } else if (parsingItem && "a:keyword".equals(qName)) {
            // Keyword text is discarded; only the flag is cleared.
            parsingKeyWord = false;
        } else if (parsingItem && "a:start_date".equals(qName)) {
            if (currentCommonData != null) {
                DateFormat formatter;
                try {
                    if (isSkipTimeZone) {
                        formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss", Locale.US);
                    } else {
                        formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
                    }
                    Date date = formatter.parse(buff.toString());
                    currentCommonData.setMajorTime(date.getTime());
                    parsingStartTime = false;
                } catch (ParseException e) {
                    // An unreadable start date is put ten days in the future, the same offset used
                    // for a bad a:end_date.
                    currentCommonData.setMajorTime(System.currentTimeMillis() + 864000000l);
                    e.printStackTrace();
                }
            }
            parsingStartTime = false;
        } else if (parsingItem && "a:skip_timezone".equals(qName)) {
            // Any text other than true, in any case, turns the flag off for the rest of the item.
            isSkipTimeZone = buff.toString().equalsIgnoreCase("true");
            parsingSkipTimeZone = false;
        }

    }


    public void characters(char[] ch, int start, int length)
            throws SAXException {

        // Text outside items, including channel-level text, is ignored; SAX may split one
        // element's text over several calls, hence the append.
        if (parsingItem) {
            buff.append(ch, start, length);
        }
    }
}
