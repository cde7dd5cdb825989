/*
 * Publishes a CoreEvent on the EventBus, silently dropping it when the tracking id, name or type
 * is null.
 */
package app2date.util;

import app2date.event.CoreEvent;

import java.util.UUID;

import org.bushe.swing.event.EventBus;

public class EventUtil {

  public static void publishEvent(final UUID trackingId, final String name, final CoreEvent.EventType eventType) {
    if ( trackingId == null || name == null || eventType == null ) {
      return;
    }
    EventBus.publish(new CoreEvent(trackingId, name, eventType));
  }

}
