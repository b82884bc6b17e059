package com.galdador.android.liquidwizard;

import android.graphics.drawable.Drawable;

/**
 * One item of a wizard page: a main page card, a home app, a wallpaper, a sound or a font size.
 * fragId is the page number on the main page and the item's index in its list elsewhere; pkgId is
 * the row's _id in the wizard's provider.
 */
public class Data {
    private String title;
    private String name;
    private String path;
    private int fragId;
    private int pkgId;
    private Drawable image;
    private float entryValue;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFragId() {
        return fragId;
    }

    public void setFragId(int fragId) {
        this.fragId = fragId;
    }

    public void setPkgId(int pkgId) {
        this.pkgId = pkgId;
    }

    public Drawable getImage() {
        return image;
    }

    public void setImage(Drawable image) {
        this.image = image;
    }

    public float getEntryValue() {
        return entryValue;
    }

    public void setEntryValue(float entryValue) {
        this.entryValue = entryValue;
    }
}
