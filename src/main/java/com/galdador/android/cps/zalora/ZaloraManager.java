/*
 * Refreshes the stored feed for the ZALORA provider. refreshRssContentData reads the newest stored
 * MajorTime, downloads and parses the feed through getRssItem, and compares the first item's
 * publication time with it. Only a newer remote item causes the provider's rows to be deleted and
 * replaced by one row whose additional info is an HTML page that getHtmlcode builds from every
 * item. Each outcome is reported through the CommandStatusCallback given to the constructor:
 * success with DataUpdateCount 1, or fail otherwise. trgUrl is shared state: refreshRssContentData
 * sets it before getRssItem reads it.
 */
package com.galdador.android.cps.zalora;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.leftpage.ui.LPageGreenDaoLoader;
import com.galdador.android.leftpage.ui.RssItem;
import com.galdador.android.leftpage.ui.RssNewsXMLParsingHandler;
import com.galdador.android.leftpage.ui.SimpleXMLParser;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class ZaloraManager {
	private String TAG = "ZaloraManager";
	private Context mContext;
	private CommonDataDao mCommonDataDao;
    /**
     * Default target; it is replaced at the start of every refreshRssContentData call.
     */
    String trgUrl = "http://www.amazine.com/api/rss/user/zalora-sg-en";
    private Command.CommandStatusCallback mCommandStatusCallback;

	public ZaloraManager(Context context, Command.CommandStatusCallback commandStatusCallback) {
		mContext = context;
		mCommonDataDao = GreenDaoController
				.getCommonDataDaoInstance(mContext);
		mCommandStatusCallback = commandStatusCallback;
	}

	public void refreshRssContentData(){
		Bundle bundle = new Bundle();
		// The system property rss.zalora.url, when set, overrides the string resource.
		trgUrl = System.getProperty("rss.zalora.url", mContext.getString(R.string.za_url));
        long localfristItemTime = 0;
        try{
            // Rows are sorted by MajorTime descending, so the first row holds the newest stored
            // time; with no rows the local time stays 0 and any feed dated after the epoch counts
            // as newer.
            List<CommonData> datas = mCommonDataDao.queryBuilder().where(CommonDataDao.Properties.Provider.eq(CommonData.Provider.ZALORA.name())).orderDesc(CommonDataDao.Properties.MajorTime).list();
            if( datas.size() > 0)
            {
                CommonData commonData = datas.get(0);
                localfristItemTime = commonData.getMajorTime();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();  	
        }
		
        // Parses RSS pubDate text laid out as day name, day, month name, year, time and zone; the
        // English locale keeps the names parseable whatever the device language.
        DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
        Date date;
        long remotefristItemTime;
        
        // A null or empty array reaches the final else and reports failure.
        RssItem[] Arr_RssNews = getRssItem();
        if(Arr_RssNews != null && Arr_RssNews.length > 0)
        {
            try {
                // Only the first item's time is compared with the stored time, and it is later
                // saved as MajorTime.
                date = formatter.parse(Arr_RssNews[0].getPubDate());
                remotefristItemTime = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                bundle.putInt("DataUpdateCount", 0);
        		mCommandStatusCallback.fail(null, new Bundle());
                return;
            }
            
            // Only a strictly newer time counts: stored 5000 and remote 5000 ms leaves the rows
            // untouched and reports failure, while remote 5001 replaces them.
            if(remotefristItemTime > localfristItemTime)
            {
                // Existing rows are deleted before the new HTML is built and inserted, so the
                // provider briefly has no rows.
                clearProvider();
                String htmlcode = getHtmlcode(Arr_RssNews);
                if(htmlcode != null)
                {
                	insertToDataBase(Arr_RssNews[0], remotefristItemTime, htmlcode);
                	bundle.putInt("DataUpdateCount", 1);
        	        mCommandStatusCallback.success(null, bundle);
                }else
                {
                    bundle.putInt("DataUpdateCount", 0);
            		mCommandStatusCallback.fail(null, new Bundle());
                }
            }else
            {
                bundle.putInt("DataUpdateCount", 0);
        		mCommandStatusCallback.fail(null, new Bundle());
            }
        }else
        {
            bundle.putInt("DataUpdateCount", 0);
    		mCommandStatusCallback.fail(null, new Bundle());
        }
	}
	
    /**
     * Returns the first element of the parser's result when it is an RssItem array; a null URL, a
     * null result, another element type, or a SAX, IO or parser configuration exception all yield
     * null, and the exceptions are only printed.
     */
    public RssItem[] getRssItem(){
        if(trgUrl == null)
            return null;

        try {
            SimpleXMLParser dataXMLParser = new SimpleXMLParser(new RssNewsXMLParsingHandler());
            Object[] data = dataXMLParser.getData(trgUrl);
            if (data != null) {
                if(data[0] instanceof RssItem[] )
                {   
                    return (RssItem[])data[0];
                }
            }
        } catch (SAXException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Builds one row that stands for the whole feed: title and image come from the passed item,
     * MajorTime from the parsed time, and the HTML page goes into additional info.
     */
    public void insertToDataBase(RssItem rssitem, long majortime, String htmlcode){
        LPageGreenDaoLoader lpageDataLoader= LPageGreenDaoLoader.getInstance(mContext);
        
        CommonData rssData = new CommonData();
        rssData.setProvider(CommonData.Provider.ZALORA.name());
        rssData.setCategory(CommonData.Category.ZALORA.name());
        Uri.Builder builder = new Uri.Builder();
        // The action URI carries only the lpage.listrss scheme, with no host or path.
        builder.scheme("lpage.listrss");
        Uri rssAction = builder.build();
        rssData.setActionURL(rssAction);
        rssData.setMajorImage(rssitem.getImageUrl());
        rssData.setTitle(rssitem.getTitle());
        rssData.setAuthor(CommonData.Provider.ZALORA.name());
        rssData.setMajorTime(majortime);
        rssData.setAdditionalInfo(htmlcode);
        rssData.setAuthorIcon("res://com.galdador.android.home:drawable/ic_zalora");

        lpageDataLoader.insertCommonData(rssData);
    }
    
    /**
     * Expects a non-null array. Emits one style block and an opening body tag, then one card per
     * item in array order with the reformatted date, the title, a link around the image, and the
     * image; an empty array yields only the style and body opening.
     */
    public String getHtmlcode(RssItem[] arr_RssNews){
         StringBuilder sb = new StringBuilder();
          sb.append( "<style>\n" + 
                    "    div.news{\n" +  
                    "      background-color: white;\n" + 
                    "      border-radius: 6px;\n" + 
                    "    }    \n" +
                    "    .logo { \n" + 
                    "      position: relative; \n" +  
                    "      height: 45px;\n" +
                    "      width: 100%; /* for IE 6 */\n" +
                    "\n" +
                    "    }\n" +
                    "\n" +
                    "    h2{\n" +
                    "      padding-left: 12px;\n" +
                    "      font-size: 75%;\n" +
                    "    }\n" +
                    "    h5 { \n" + 
                    "      font-size : 55%;\n" + 
                    "      position: absolute; \n" + 
                    "      top: 18px;\n" +
                    "      left: 56px;\n" +
                    "      color:darkgrey;\n" + 
                    "    }\n" +
                    "    h6 { \n" + 
                    "      font-size : 80%;\n" + 
                    "      position: absolute; \n" + 
                    "      top: -18px;\n" +
                    "      left: 56px;\n" +
                    "    }\n" +
                    "    p.image-container {\n" +
                    "      border-bottom-right-radius: 6px;\n" +
                    "      border-bottom-left-radius: 6px;\n" +
                    "      width: 100%;\n" +
                    "      height: 0;\n" +
                    "      margin-bottom: 10px;\n" +
                    "      padding-bottom: 155px;\n" +
                    "      overflow: hidden;\n" +
                    "    }\n" +
                    "    p.image-container img {\n" +
                    "      width: 100%;\n" +
                    "    }\n" +
                    "    img.logoicon {\n" +
                    "      padding-top: 10px;\n" +
                    "      padding-left: 8px;\n" +
                    "      width: 35px;\n" +
                    "      height: 35px;\n" +
                    "    }\n" +
                    "  </style>\n" +
                    "  <body style=\"background-color:#282828\">");

         for(int i = 0; i < arr_RssNews.length ; i++)
         {
            sb.append("<div class=\"news\">\n" + 
                    "      <div class=\"logo\">\n" + 
                    "        <h6>ZALORA Magazine</h6>\n" +
                    "        <img class=\"logoicon\" src=\"file:///android_asset/zalora.png\"/>\n" +
                    "        <h5>");
            // Date text comes from changeDateFormat, so a date it cannot parse leaves an empty
            // heading.
            String pudate = changeDateFormat(arr_RssNews[i].getPubDate());
            sb.append(pudate);
            sb.append("</h5>\n" + 
                    "      </div>\n" +
                    "      <h2>");
            // Title, link and image URL are HTML-encoded before insertion; a null value is
            // appended by StringBuilder as the text null.
            sb.append(escapeHtml(arr_RssNews[i].getTitle()));
            sb.append("</h2>\n" +
                    "      <a href=\"");
            sb.append(escapeHtml(arr_RssNews[i].getLink()));
            sb.append("\">\n" +
                    "      <p class=\"image-container\">\n" +
                    "        <img src=\"");
            sb.append(escapeHtml(arr_RssNews[i].getImageUrl()));
            sb.append("\">\n" +
                    "      </p>\n" +
                    "      </a>\n" +
                    "    </div>");
         }
            
        return sb.toString();
    }

    // Escapes feed text before it is embedded in the generated HTML.
    private static String escapeHtml(String s){
        // Null passes through unchanged instead of being encoded.
        return s == null ? null : TextUtils.htmlEncode(s);
    }
    
    /**
     * Parses an RSS pubDate and returns it as a medium-style date in the device's default locale,
     * without the time; on a ParseException it returns an empty string.
     */
    public String changeDateFormat(String s){
        Date date;
        DateFormat df;
        String newString = "";
        try {
            DateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);
            date = formatter.parse(s);
            df = DateFormat.getDateInstance();
            newString = df.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newString;
    }
    
    /**
     * Deletes every row whose provider is ZALORA without detaching cached entities from the
     * session; an IllegalArgumentException from the DAO is logged, and the method returns
     * normally.
     */
    private void clearProvider(){
        try{
            CommonDataDao dao = mCommonDataDao;
            dao.queryBuilder().where(CommonDataDao.Properties.Provider.eq(CommonData.Provider.ZALORA.name())).buildDelete().executeDeleteWithoutDetachingEntities();
            Log.i(TAG, "Remove feeds from LeftPage Provider.");
        }catch (IllegalArgumentException e) {
            Log.e(TAG, "LeftPage Provider not found!");
            e.printStackTrace();
        }
    }

}
