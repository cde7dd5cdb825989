/*
 * Immutable message put on the event bus, naming the batch by tracking id, the site by name, and
 * the step reached.
 */
package app2date.event;

import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class CoreEvent {
    private UUID trackingId;
    private String name;
    private EventType type;

    public CoreEvent(UUID trackingId, String name, EventType type) {
        this.trackingId = trackingId;
        this.name = name;
        this.type = type;
    }

    /**
     * TaskRunner and Task publish FINISHED once per site, whether it was skipped, checked or
     * failed.
     */
    public enum EventType {
        CONNECTING,
        CONNECTED,
        READING,
        PARSING,
        PARSING_COMPLETE,
        FINISHED;
    }

    public String toString() {
        // Renders as the class name and identity hash followed by the three fields, for logging.
        return new ToStringBuilder(this).
                append("trackingId", this.trackingId).
                append("name", this.name).
                append("type", this.type).
                toString();
    }

    public EventType getType() {
        return this.type;
    }

    public UUID getTrackingId() {
      return this.trackingId;
    }

    public String getName() {
        return this.name;
    }
}
