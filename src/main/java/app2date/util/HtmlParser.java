package app2date.util;

import app2date.event.CoreEvent;

import java.util.UUID;

import org.jsoup.Jsoup;

/**
 * Turns a page's HTML into its visible text, which the regex chain then searches.
 */
public class HtmlParser {

    public static String parseHtml(final UUID trackingId, final String name, final String html) {
        EventUtil.publishEvent(trackingId, name, CoreEvent.EventType.PARSING);
        // Jsoup's text() drops tags and script bodies, so a version written inside a script is
        // never matched.
        final String text = Jsoup.parse(html).text();
        EventUtil.publishEvent(trackingId, name, CoreEvent.EventType.PARSING_COMPLETE);
        return text;
    }
}
