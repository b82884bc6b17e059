package com.galdador.android.utils;

import android.net.Uri;

import java.text.DecimalFormat;

/**
 * Static helpers for validity checks and text formatting.
 */
public final class Utils {

    public static boolean isValid(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isValid(Uri uri) {
        return uri != null;
    }

    /**
     * Zero and negative ids are invalid, as well as null.
     */
    public static boolean isValid(Long trackId) {
        return (trackId != null && trackId > 0);
    }

    /**
     * Converts a time interval (in milliseconds) to a duration string made of
     * weeks (W), days (D), hours (H), minutes (M) and seconds (S, or s when
     * fractional). Negative values are prefixed by a minus sign. Without
     * fractional seconds, an interval under one second is reported as "0".
     * Fractional seconds are reported to 3 dp when 'showFrac' is true and at
     * least two terms are still allowed.
     *
     * @param milliseconds the time interval
     * @param maxTerms the max number of terms that will be included in the output string
     * @param showFrac whether seconds may be reported with a fraction
     *
     * @return the result string
     * @throws IllegalArgumentException if more than 6 terms are requested
     */
    public static String getTimeDiff(long milliseconds, int maxTerms,
            boolean showFrac) throws IllegalArgumentException {
        // check for a terms overflow (max is W,D,H,M,S,frac)
        if (maxTerms > 6) {
            throw new IllegalArgumentException();
        }

        // initialize the string builder
        StringBuilder duration = new StringBuilder(64);

        // set a task term counter to avoid overflow of the maximum terms
        int term = 0;

        // A maxTerms of zero or less skips every unit. The result is then "" or "-", or "0" for
        // under a second without fractions.
        long time = milliseconds;

        // Check if it is a negative duration
        if (time < 0) {
            duration.append('-');
            time = time * -1;
        }

        // Under one second without fractions is reported as zero
        if (!showFrac && (time < 1000)) {
            // The '-' appended above is dropped here, so -500 ms without fractions gives "0".
            return "0";
        } else {
            // Do not add any more time elements if maxTerms has been reached
            if (term < maxTerms) {
                // Outputs weeks if found
                long weeks = time / 604800000;
                // Only non-zero units use up a term, and lower units are cut off rather than
                // rounded. For example, 90061000 ms with maxTerms 2 gives "1D1H".
                if (weeks > 0) {
                    duration.append(weeks).append('W');
                    term++;
                    time = time - (weeks * 604800000);
                }

                // the sequence is repeated for each element W-D-H-M-S
                // Do not add any more time elements if maxTerms has been reached
                if (term < maxTerms) {// Days
                    long days = time / 86400000;
                    if (days > 0) {
                        duration.append(days).append('D');
                        term++;
                        time = time - (days * 86400000);
                    }

                    if (term < maxTerms) {// Hours
                        long hours = time / 3600000;
                        if (hours > 0) {
                            duration.append(hours).append('H');
                            term++;
                            time = time - (hours * 3600000);
                        }

                        if (term < maxTerms) {// Minutes
                            long minutes = time / 60000;
                            if (minutes > 0) {
                                duration.append(minutes).append('M');
                                term++;
                                time = time - (minutes * 60000);
                            }

                            // Seconds (default format reports fractional seconds to millisecond accuracy)
                            if (term < maxTerms) {
                                // A fraction needs two free terms. For 1500 ms, maxTerms 2 gives
                                // "1.500s" and maxTerms 1 gives "1S". A remainder of 0 ms adds
                                // nothing, so 0 with showFrac gives "".
                                if (showFrac && (maxTerms - term) >= 2) {
                                    // Report fractional seconds
                                    if (time > 0) {
                                        // Change the time in milliseconds to a fraction of seconds
                                        // (ie. 500ms -> .5s)
                                        double timeInSeconds = (double)time / 1000;

                                        // Format the double value to 'n.nnn' string format
                                        DecimalFormat df = new DecimalFormat("0.000");

                                        // Add the time
                                        duration.append(df.format(timeInSeconds)).append('s');

                                        // Increment the number of terms processed
                                        term++;
                                    }
                                } else {
                                    // Report integer (rounded down) seconds
                                    long seconds = time / 1000;
                                    // A remainder under a second is dropped, so 60500 ms gives
                                    // "1M".
                                    if (seconds > 0) {
                                        // Add the time
                                        duration.append(seconds).append('S');

                                        // Increment the number of terms processed
                                        term++;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        // return the result string
        return duration.toString();
    }

    /*
     * Replace CR/LF with the "⏎" symbol
     */
    public static String stripEOL(String text) {
        if ( text == null ) {
            return null;
        }
        
        // CRLF must be replaced before lone CR and LF. Otherwise one line break would become two
        // symbols.
        text = text.replaceAll("\r\n", "\u23ce");
        text = text.replaceAll("\r", "\u23ce");
        text = text.replaceAll("\n", "\u23ce");
        return text;
    }

}
