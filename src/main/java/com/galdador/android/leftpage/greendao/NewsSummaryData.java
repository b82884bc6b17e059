/*
 * Public mutable fields for one news summary, with Time kept as text.
 */
package com.galdador.android.leftpage.greendao;

public class NewsSummaryData {

    public String Title;

    public String Content;

    public String ActionURI;

    public String Time;
    
    public String Author;

}
