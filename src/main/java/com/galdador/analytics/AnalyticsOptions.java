/*
 * Empty options holder; getInstance passes null where one is taken.
 */
package com.galdador.analytics;

public class AnalyticsOptions {
}
