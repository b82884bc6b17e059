package com.galdador.android.cps.provider;

/**
 * Base type of the event rows a social service stores, such as FacebookEvent; lists of events
 * are passed around as List&lt;Event&gt;.
 */
public abstract class Event {
}
