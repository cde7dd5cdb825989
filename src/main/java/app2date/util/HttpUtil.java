package app2date.util;

import app2date.event.CoreEvent;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.UUID;

import org.apache.log4j.Logger;

/**
 * Fetches the body of a web page, following redirects, and reports its progress as core events.
 */
public class HttpUtil {
    private static final Logger logger = Logger.getLogger(HttpUtil.class);

    /**
     * One client is shared by all fetches. NORMAL follows redirects except from HTTPS to HTTP.
     */
    private static final HttpClient client = HttpClient.newBuilder()
            .followRedirects(HttpClient.Redirect.NORMAL)
            .build();

    /**
     * Throws when the page cannot be fetched or the server answers with an error status.
     */
    public static String getContent(final UUID trackingId, final String name, final String url) throws Exception {
        logger.info("fetching " + url);
        EventUtil.publishEvent(trackingId, name, CoreEvent.EventType.CONNECTING);

        final HttpRequest request = HttpRequest.newBuilder(URI.create(url)).GET().build();
        // The handler runs once the status and headers have arrived, so CONNECTED and READING are
        // published just before the body is read.
        final HttpResponse<String> response = client.send(request, info -> {
            EventUtil.publishEvent(trackingId, name, CoreEvent.EventType.CONNECTED);
            EventUtil.publishEvent(trackingId, name, CoreEvent.EventType.READING);
            return HttpResponse.BodyHandlers.ofString().apply(info);
        });

        // Error pages still have a body; they are turned into an exception so they are never
        // parsed for a version.
        if (response.statusCode() >= 400) {
            throw new IOException("HTTP " + response.statusCode() + " from " + url);
        }
        return response.body();
    }
}
