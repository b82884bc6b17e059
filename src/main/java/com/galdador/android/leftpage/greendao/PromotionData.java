/*
 * Public fields for one promotion: image, uri and title strings, with no logic.
 */
package com.galdador.android.leftpage.greendao;

public class PromotionData {

    public String image;

    public String uri;

    public String title;

}
