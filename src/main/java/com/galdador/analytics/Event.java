package com.galdador.analytics;

import java.util.Calendar;
import java.util.Map;

/**
 * Provide API for Analytics Event.
 */
public interface Event {
  /**
   * Gets event name.
   * 
   * @return the name that helps identify the event logged.
   */
  public String getName();

  /**
   * Sets string key and string value for da event.
   * 
   * @param key
   * @param value
   */
  public void set(String key, String value);
  
  /**
   * Set binary data for da event.
   * 
   * @param raw the binary data.
   */
  public void setRaw(byte[] raw);

  /**
   * Get string value from a specified key.
   * 
   * @param key
   * @return the string value of the key. Returns 'null' if there is no such key.
   */
  public String getKey(String key);

  /**
   * Get a map of all the keys for the event.
   * 
   * @return a map of all the keys.
   */
  public Map getAllKeys();

  /**
   * Get binary data.
   * 
   * @return binary data. Returns 'null' if there is no binary data.
   */
  public byte[] getRaw();

  /**
   * Clear a certain key.
   * 
   * @param key
   */
  public void clearKey(String key);

  /**
   * Clear all the keys in the event.
   */
  public void clearAllKeys();

  /**
   * Get the datetime of the event.
   * 
   * @return datetime stamp of the event.
   */
  public Calendar getDateTime();
}
