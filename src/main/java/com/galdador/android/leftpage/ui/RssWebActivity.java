/*
 * Downloads an RSS feed on a worker thread, parses it with RssNewsXMLParsingHandler, and shows one
 * item's description at a time in a WebView, with buttons stepping back and forward. The first
 * description reaches the WebView through a Handler message, so the view is only touched on the
 * main thread. The feed address comes from a system property or a built-in fallback, and the
 * launching Intent's data replaces it when present.
 */
package com.galdador.android.leftpage.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.galdador.android.home.R;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class RssWebActivity extends Activity {
	public static final String ACTION_RSS_WEB = "com.galdador.android.ACTION_RSS_WEB";
	
	private WebView myBrowser;
	private Button btn_pre, btn_next;
	/**
	 * Null until the worker thread has parsed the feed; both buttons return early while it is null
	 * or empty.
	 */
	private RssItem[] Arr_RssNews;
	private int rssIndex = 0;
	String trgUrl = System.getProperty("rss.web.url", "http://chinese.engadget.com/topics/show-girl-1/rss.xml");

	protected static final int REFRESH_DATA = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rss_web);
		myBrowser = (WebView) findViewById(R.id.mybrowser);
		btn_pre = (Button) findViewById(R.id.btn_pre);
		btn_next = (Button) findViewById(R.id.btn_next);
		if (getIntent().getData() != null) {
			trgUrl = getIntent().getData().toString();
		}

		btn_pre.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// feed not loaded yet or empty
				if(Arr_RssNews == null || Arr_RssNews.length == 0){
					return;
				}
				// The index is clamped, so pressing previous at index 0 reloads item 0.
				rssIndex--;
				if(rssIndex < 0){
					rssIndex = 0;
				}
				myBrowser.loadDataWithBaseURL(null, Arr_RssNews[rssIndex].getDescription(), "text/html", "utf-8", null);
			}
		});

		btn_next.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// feed not loaded yet or empty
				if(Arr_RssNews == null || Arr_RssNews.length == 0){
					return;
				}
				// With 3 items at index 2, next raises the index to 3, which is clamped back to 2.
				rssIndex++;
				if(rssIndex > (Arr_RssNews.length-1)){
					rssIndex = (Arr_RssNews.length-1);
				}
				myBrowser.loadDataWithBaseURL(null, Arr_RssNews[rssIndex].getDescription(), "text/html", "utf-8", null);
			}
		});

		new Thread() {
			public void run() {
				Arr_RssNews = getRssItem();
				if (Arr_RssNews != null && Arr_RssNews.length > 0) {
					Message msg = new Message();
					msg.obj = Arr_RssNews[0].getDescription();
					rssIndex = 0;
					msg.what = REFRESH_DATA;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}


	/**
	 * Returns null when there is no address, when parsing throws (the error is printed), or when
	 * the first parsed value is not an RssItem array. An empty feed gives an empty array.
	 */
	public RssItem[] getRssItem() {
		if (trgUrl == null)
			return null;

		RssItem[] retval = null;
		try {
			SimpleXMLParser dataXMLParser =
					new SimpleXMLParser(new RssNewsXMLParsingHandler());
			Object[] data = dataXMLParser.getData(trgUrl);

			if (data != null)
				if (data[0] instanceof RssItem[])
					retval = (RssItem[]) data[0];
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		return retval;
	}



	/**
	 * Built with the default constructor while the activity is created, so it handles messages on
	 * the main thread's looper.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case REFRESH_DATA:
				myBrowser.getSettings().setSupportZoom(true);
				String html = (String) msg.obj;
				myBrowser.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
				break;

			default:
				break;
			}

		}
	};
}
