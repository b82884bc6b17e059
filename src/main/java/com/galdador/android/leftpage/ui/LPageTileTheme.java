/*
 * Maps each content provider to a tile look (logo drawable, background drawable and color) for one
 * of two tile styles, and answers lookups for the style currently selected. init builds one map
 * per style and appends them in order, and mStyle picks which map every getter reads. Style 0
 * pairs each logo with its own background and a literal white ARGB value. Style 1 uses circle
 * logos, one shared rounded background and color resource IDs. init must run before any getter,
 * and mStyle must stay 0 or 1, or listOfThemes.get throws IndexOutOfBoundsException.
 */
package com.galdador.android.leftpage.ui;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.greendao.CommonData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LPageTileTheme {
    /**
     * The index in this list is the style number. init appends, so a second call adds two more
     * maps after the first pair and leaves indexes 0 and 1 unchanged.
     */
    private List<HashMap<Enum<CommonData.Provider>, Theme>> listOfThemes =
            new ArrayList<>();
    /**
     * Selected style, 0 or 1, used directly as the list index by every lookup.
     */
    private int mStyle;

    public void init(int style) {
        mStyle = style;
        // Style 0 colors are the literal ARGB value 0xffffffff (opaque white), not resource IDs,
        // so callers must know which kind of value the current style returns.
        HashMap<Enum<CommonData.Provider>, Theme> mapTheme1 = new HashMap<>();
        mapTheme1.put(CommonData.Provider.Facebook,
                new Theme(R.drawable.ic_lpage_panel_logo_facebook,
                        R.drawable.line_facebook,
                        0xffffffff));
        mapTheme1.put(CommonData.Provider.Twitter,
                new Theme(R.drawable.ic_lpage_panel_logo_twitter,
                        R.drawable.line_twitter,
                        0xffffffff));
        mapTheme1.put(CommonData.Provider.Opera,
                new Theme(R.drawable.ic_lpage_panel_logo_od,
                        R.drawable.line_od,
                        0xffffffff));
        mapTheme1.put(CommonData.Provider.NewsRepublic,
                new Theme(R.drawable.ic_lpage_panel_logo_news,
                        R.drawable.line_news,
                        0xffffffff));
        mapTheme1.put(CommonData.Provider.Tutorial,
                new Theme(R.drawable.ic_lpage_panel_logo_acer,
                        R.drawable.line_acer,
                        0xffffffff));
        mapTheme1.put(CommonData.Provider.Instagram,
                new Theme(R.drawable.ic_lpage_panel_logo_instagram,
                        R.drawable.line_instragram,
                        0xffffffff));
        mapTheme1.put(CommonData.Provider.Youtube,
                new Theme(R.drawable.ic_lpage_panel_logo_youtube,
                        R.drawable.line_youtube,
                        0xffffffff));
        // Style 1 colors are R.color resource IDs that the caller still has to resolve, and every
        // provider shares the same background drawable.
        HashMap<Enum<CommonData.Provider>, Theme> mapTheme2 = new HashMap<>();
        mapTheme2.put(CommonData.Provider.Facebook,
                new Theme(R.drawable.ic_lpage_panel_logo_facebook_circle,
                        R.drawable.bg_lpage_tile_large_round,
                        R.color.lpage_tile_facebook_primary));
        mapTheme2.put(CommonData.Provider.Twitter,
                new Theme(R.drawable.ic_lpage_panel_logo_twitter_circle,
                        R.drawable.bg_lpage_tile_large_round,
                        R.color.lpage_tile_twitter_primary));
        mapTheme2.put(CommonData.Provider.Opera,
                new Theme(R.drawable.ic_lpage_panel_logo_od_circle,
                        R.drawable.bg_lpage_tile_large_round,
                        R.color.lpage_tile_opera_primary));
        mapTheme2.put(CommonData.Provider.NewsRepublic,
                new Theme(R.drawable.ic_lpage_panel_logo_news_circle,
                        R.drawable.bg_lpage_tile_large_round,
                        R.color.lpage_tile_newsrepublic_primary));
        mapTheme2.put(CommonData.Provider.Tutorial,
                new Theme(R.drawable.ic_lpage_panel_logo_acer_circle,
                        R.drawable.bg_lpage_tile_large_round,
                        R.color.lpage_tile_tutorial_primary));
        mapTheme2.put(CommonData.Provider.Instagram,
                new Theme(R.drawable.ic_lpage_panel_logo_instagram_circle,
                        R.drawable.bg_lpage_tile_large_round,
                        R.color.lpage_tile_instagram_primary));
        mapTheme2.put(CommonData.Provider.Youtube,
                new Theme(R.drawable.ic_lpage_panel_logo_youtube_circle,
                        R.drawable.bg_lpage_tile_large_round,
                        R.color.lpage_tile_youtube_primary));
        listOfThemes.add(mapTheme1);
        listOfThemes.add(mapTheme2);
    }

    /**
     * There is no range check here; a value outside 0..1 only fails at the next lookup.
     */
    public void setStyle(int mStyle) {
        this.mStyle = mStyle;
    }

    public int getStyle() {
        return mStyle;
    }

    /**
     * get background by provider
     *
     * @param provider the provider
     * @return the background resource id according to the provider.
     */
    public int getBackgroundResource(CommonData.Provider provider) {
        // Falls back to a style default when the provider has no entry. For example, a provider
        // absent from the maps gets bg_lpage_tile_normal_round on style 0 and
        // bg_lpage_tile_large_round on style 1.
        return listOfThemes.get(mStyle).containsKey(provider) ?
                listOfThemes.get(mStyle).get(provider).providerBg :
                mStyle == 0 ?
                        R.drawable.bg_lpage_tile_normal_round :
                        R.drawable.bg_lpage_tile_large_round;
    }

    /**
     * get default background
     *
     * @return the background resource id according to the current style.
     */
    public int getBackgroundResource() {
        // Unlike the provider lookup's fallback, style 0 here returns the same drawable stored for
        // the Tutorial provider's style 0 entry.
        return mStyle == 0 ?
                R.drawable.line_acer :
                R.drawable.bg_lpage_tile_large_round;
    }

    /**
     * get color by provider
     *
     * @param provider the provider
     * @return the color resource id according to the provider, or -1.
     */
    public int getProviderColor(CommonData.Provider provider) {
        // 0xffffffff is -1 as a Java int, which is the "-1" the doc describes. On style 0 it also
        // equals every stored color, so a miss looks the same as a hit there.
        return listOfThemes.get(mStyle).containsKey(provider) ?
                listOfThemes.get(mStyle).get(provider).providerColor :
                0xffffffff;
    }

    /**
     * get a logo image resource according to provider
     *
     * @param provider the provider
     * @return the logo resource id according to the provider.
     */
    public int getLogos(CommonData.Provider provider) {
        // -1 signals a missing logo; showLogo in LPageTileTitleLayout treats -1 as clearing the
        // image.
        return listOfThemes.get(mStyle).containsKey(provider) ?
                listOfThemes.get(mStyle).get(provider).providerLogo :
                -1;
    }

    /**
     * Returns the Tutorial provider's logo for the current style without a map lookup.
     */
    public int getAcerLogos() {
        return mStyle == 0 ?
                R.drawable.ic_lpage_panel_logo_acer :
                R.drawable.ic_lpage_panel_logo_acer_circle;
    }

    /**
     * Holds one provider's three resource values. The constructor takes them in logo, background,
     * color order, which differs from the field order.
     */
    class Theme {
        int providerColor;
        int providerLogo;
        int providerBg;

        Theme(int providerLogo, int providerBg, int providerColor) {
            this.providerLogo = providerLogo;
            this.providerBg = providerBg;
            this.providerColor = providerColor;
        }
    }
}
