// Stand-in for the RSS servers the left page reads (the news summary feed, the ZALORA magazine feed, the promotion
// feed, the RSS reader's feed) and for the promotion server's register endpoint: a local HTTP server on 127.0.0.1 that
// serves the items it is given as RSS in the shapes the parsers read, gzipped where the code gunzips, and keeps the
// register POSTs it receives. Not the real servers.
package com.galdador.android.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public class RssServer {
    public static final String NEWS = "/news/rss";
    public static final String ZALORA = "/zalora/rss";
    public static final String PROMOTION = "/promotion/rss";
    public static final String REGISTER = "/promotion/register";
    public static final String WEB = "/web/rss";

    /** One feed item; a field left null is left out of the feed. */
    public static class Item {
        public String title, link, description, image, source, guid, category;
        public Date pubDate, startDate, endDate;

        public Item(String title, String link) {
            this.title = title;
            this.link = link;
        }
    }

    private final HttpServer mServer;
    private final Map<String, byte[]> mBodies = new ConcurrentHashMap<>();
    private final Map<String, Boolean> mGzip = new ConcurrentHashMap<>();
    private final List<String> mRegistrations = new CopyOnWriteArrayList<>();

    private RssServer() throws IOException {
        mServer = StandInHttp.start(this::handle);
    }

    public static RssServer start() throws IOException {
        return new RssServer();
    }

    public String url(String path) {
        return StandInHttp.url(mServer, path);
    }

    /** Serves the body as it is at the path, gzipped or not. */
    public void serve(String path, String body, boolean gzip) {
        mBodies.put(path, body.getBytes(StandardCharsets.UTF_8));
        mGzip.put(path, gzip);
    }

    /** The news feed, gzipped: title, link, pubDate, source, guid, media:content and description per item. */
    public void serveNews(List<Item> items) {
        SimpleDateFormat date = format("EEE, dd MMM yyyy HH:mm:ss Z");
        StringBuilder rss = start("xmlns:media=\"http://search.yahoo.com/mrss/\"", "News");
        for (Item item : items) {
            head(rss, item, date);
            element(rss, "source", item.source);
            element(rss, "guid", item.guid);
            media(rss, item.image);
            element(rss, "description", item.description);
            rss.append("</item>");
        }
        serve(NEWS, rss.append("</channel></rss>").toString(), true);
    }

    /** The ZALORA feed, plain: title, link, pubDate and a description that starts with the item's image. */
    public void serveZalora(List<Item> items) {
        SimpleDateFormat date = format("EEE, dd MMM yyyy HH:mm:ss zzz");
        StringBuilder rss = start("", "ZALORA");
        for (Item item : items) {
            head(rss, item, date);
            String description = (item.image == null ? "" : "<img src=\"" + item.image + "\"/>")
                    + (item.description == null ? "" : item.description);
            rss.append("<description><![CDATA[").append(description).append("]]></description>");
            rss.append("</item>");
        }
        serve(ZALORA, rss.append("</channel></rss>").toString(), false);
    }

    /** The promotion feed, gzipped: category ("promotion" or "campaign"), guid, image and a:start/end dates per item. */
    public void servePromotions(List<Item> items) {
        SimpleDateFormat date = format("EEE, dd MMM yyyy HH:mm:ss zzz");
        StringBuilder rss = start("xmlns:a=\"urn:promotion\" xmlns:media=\"http://search.yahoo.com/mrss/\"", "Promotions");
        for (Item item : items) {
            head(rss, item, date);
            element(rss, "author", item.source);
            element(rss, "category", item.category);
            element(rss, "guid", item.guid);
            media(rss, item.image);
            element(rss, "a:start_date", item.startDate == null ? null : date.format(item.startDate));
            element(rss, "a:end_date", item.endDate == null ? null : date.format(item.endDate));
            rss.append("</item>");
        }
        serve(PROMOTION, rss.append("</channel></rss>").toString(), true);
    }

    /** The form bodies POSTed to the register path, in arrival order. */
    public List<String> registrations() {
        return mRegistrations;
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(exchange.getRequestMethod()) && REGISTER.equals(path)) {
            mRegistrations.add(StandInHttp.readBody(exchange));
            StandInHttp.send(exchange, 200, "text/plain; charset=UTF-8", "OK".getBytes(StandardCharsets.UTF_8));
        } else if ("GET".equals(exchange.getRequestMethod()) && mBodies.containsKey(path)) {
            byte[] body = mBodies.get(path);
            if (mGzip.get(path)) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(body);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            StandInHttp.send(exchange, 200, "application/rss+xml; charset=UTF-8", body);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        }
    }

    private static SimpleDateFormat format(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }

    /** The channel comes with a title before the first item, as the parsers need. */
    private static StringBuilder start(String namespaces, String title) {
        return new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" ").append(namespaces)
                .append("><channel><title>").append(title).append("</title>");
    }

    /** Opens the item with the title, link and pubDate every feed has. */
    private static void head(StringBuilder rss, Item item, SimpleDateFormat date) {
        rss.append("<item>");
        element(rss, "title", item.title);
        element(rss, "link", item.link);
        element(rss, "pubDate", item.pubDate == null ? null : date.format(item.pubDate));
    }

    private static void media(StringBuilder rss, String image) {
        if (image != null) {
            rss.append("<media:content url=\"").append(escape(image)).append("\"/>");
        }
    }

    private static void element(StringBuilder rss, String name, String text) {
        if (text != null) {
            rss.append('<').append(name).append('>').append(escape(text)).append("</").append(name).append('>');
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
