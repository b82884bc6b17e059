package com.galdador.android.utils;

/**
 * The same logging helper as {@link L} under the other name the code uses: every call form
 * (d, e, i with a tag and a message) is L's.
 */
public class LOG extends L {
}
