/*
 * Declares a public class with no members of its own.
 */
package com.android.launcher3;

public class AcerGmsUtil {
}
