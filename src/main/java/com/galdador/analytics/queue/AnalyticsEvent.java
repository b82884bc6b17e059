/*
 * Holds one event: a name, a creation timestamp, string key/value pairs and optional binary data.
 * Which optional parts may be used is fixed at construction from the manager package's version
 * code.
 */
package com.galdador.analytics.queue;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.galdador.analytics.Event;
import com.galdador.analytics.util.Utility;

import java.util.Calendar;
import java.util.Map;

public class AnalyticsEvent implements Event {
  /* Name of the event. */
  private String name;
  /* Datetime of the event. */
  private Calendar dateTime;
  /* Map of keys. */
  private ArrayMap keys;
  /* Binary data. */
  private byte[] raw;
  
  /* Flag for the functions. */
  private boolean rawEnabled;
  /* Flag for the functions. */
  private boolean extendedEnabled;

  public AnalyticsEvent(Context context, String name) {
    this.name = name;
    this.dateTime = Calendar.getInstance();
    this.keys = new ArrayMap();
    this.raw = null;
    
    rawEnabled = false;
    extendedEnabled = false;
    // Version code thresholds: above 181 enables setRaw, and above 185 adds the package version
    // fields when the event is written. For example, 183 enables raw only; a missing manager gives
    // 0, so both stay off.
    if (Utility.getVersionCode(context, Utility.acerPackage) > 181) {
      rawEnabled = true;
    }
    if (Utility.getVersionCode(context, Utility.acerPackage) > 185) {
      extendedEnabled = true;
    }
  }
  
  public boolean isExtendedEnabled() {
    return extendedEnabled;
  }

  public void clearAllKeys() {
    keys.clear();
  }

  public void clearKey(String key) {
    keys.remove(key);
  }

  /**
   * Returns the live map, so changes made through it change this event.
   */
  public Map getAllKeys() {
    return keys;
  }

  public Calendar getDateTime() {
    return dateTime;
  }

  public String getKey(String key) {
    return (String) keys.get(key);
  }

  public String getName() {
    return name;
  }
  
  public byte[] getRaw() {
    return raw;
  }

  public void set(String key, String value) {
    keys.put(key, value);
  }
  
  public void setRaw(byte[] raw) {
    // Throws unless the manager version code exceeded 181 at construction.
    if (!rawEnabled) {
      throw new IllegalStateException("Unsupported method. Please update the manager app.");
    }
    this.raw = raw;
  }
  
  public String toString() {
    return keys.toString();
  }
}
