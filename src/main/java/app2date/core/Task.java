/*
 * Checks one Website's version page: it fetches the version URL, turns the HTML into text, narrows
 * that text with the site's regex list and compares the result with the stored last version.
 * TaskRunner submits each Task to a thread pool. run writes the outcome back into the shared
 * Website as a parsed version and a State. It then publishes a FINISHED event tagged with the
 * batch's tracking id.
 */
package app2date.core;

import app2date.event.CoreEvent;
import app2date.util.EventUtil;
import app2date.util.HtmlParser;
import app2date.util.HttpUtil;
import app2date.util.Util;

import java.util.UUID;

import org.apache.log4j.Logger;

public class Task implements Runnable {
    private static final Logger logger = Logger.getLogger(Task.class);

    private Website website;
    private UUID trackingId;

    public Task(UUID trackingId, Website argWebsite) {
        this.website = argWebsite;
        this.trackingId = trackingId;
    }

    /**
     * Runs the same fetch, parse and regex chain, but passes a null tracking id and site name; a
     * null regex array returns the parsed text as is.
     */
    public static String getText(String url, String[] regex) throws Exception {
        final String  html   = HttpUtil.getContent(null, null, url);
        final String  text   = HtmlParser.parseHtml(null, null, html);
        return Util.applyRegexToString(text, regex);
    }

    private String getText() throws Exception {
        final String  url    = this.website.getVersionURL();
        final String[] regex = this.website.getRegex();
        final String  html   = HttpUtil.getContent(this.trackingId, this.website.getName(), url);
        final String  text   = HtmlParser.parseHtml(this.trackingId, this.website.getName(), html);
        return Util.applyRegexToString(text, regex);
    }

    public void run() {
        logger.info(trackingId + ": starting: " + this.website.getName());
        final long startMillis = System.currentTimeMillis();

        try {
            final String text = this.getText();

            logger.info("text: " + this.website.getName() + "=" + text);

            // A null result, which means some pattern did not match, becomes the empty string so
            // the length check below marks it UNKNOWN; text " 1.2 " is stored as "1.2" and then
            // compared exactly with lastVersion.
            website.setParsedVersion(text == null ? "" : text.trim());
            if ( website.getParsedVersion().length() == 0 ) {
                website.setState(Website.State.UNKNOWN);
            }
            else if ( website.getParsedVersion().equals(website.getLastVersion()) ) {
                website.setState(Website.State.CURRENT);
            }
            else {
                website.setState(Website.State.STALE);
            }

            final long elapsedMillis = System.currentTimeMillis() - startMillis;

            logger.info("thread [" + Thread.currentThread().getId() + "] finished processing [" + website.getName() + "] in " + ( elapsedMillis / 1000.0 ) + " sec.");

            EventUtil.publishEvent(this.trackingId, this.website.getName(), CoreEvent.EventType.FINISHED);
        }
        catch ( Exception ex ) {
            // The failure path also marks the site UNKNOWN and publishes FINISHED, so a site gets
            // the same event whether its check succeeds or throws.
            logger.info("exception determining url text version", ex);
            this.website.setState(Website.State.UNKNOWN);
            EventUtil.publishEvent(this.trackingId, this.website.getName(), CoreEvent.EventType.FINISHED);
        }
    }
}
