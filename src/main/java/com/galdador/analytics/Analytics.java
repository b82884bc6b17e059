/*
 * Event API: create events, keep them by name, then submit the kept set.
 */
package com.galdador.analytics;

public interface Analytics {
  public Event createEvent(String eventName);
  public Event getEvent(String eventName);
  public void setEvent(Event event);
  public void removeEvent(String eventName);
  public void removeAllEvents();
  public void submit();
}
