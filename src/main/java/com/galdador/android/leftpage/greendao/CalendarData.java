/*
 * Holds one calendar entry as public mutable fields: title, uri, two long times and location, all
 * filled by a constructor that copies each argument as given.
 */
package com.galdador.android.leftpage.greendao;

public class CalendarData {

    public String title;

    public String uri;

    public long majorTime;

    public long minorTime;

    public String location;

    public CalendarData(String title, String uri, long majorTime,
            long minorTime, String location) {
        super();
        this.title = title;
        this.uri = uri;
        this.majorTime = majorTime;
        this.minorTime = minorTime;
        this.location = location;
    }
}
