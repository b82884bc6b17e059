/*
 * Debug screen that runs insert, query, update and delete against the profile content provider at
 * ProfileProvider.PROFILE_URI, with rows keyed by the _source column for three sources: facebook,
 * twitter and googleplus. Each click handler maps the clicked button's id to a source string, plus
 * fixed name, mail and drawable resources for add and update. It then builds ContentValues or a
 * selection string and calls the shared ContentResolver. Images are stored as PNG byte arrays
 * through getBlobByRes and getBlobByBitmap, and onClickQuery decodes them back into the two
 * ImageViews. init must run before any click so that the resolver and views are set.
 */
package com.galdador.android.leftpage.debug;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galdador.android.home.R;
import com.galdador.android.leftpage.provider.ProfileProvider;
import com.galdador.android.utils.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ProfileProviderTestActivity extends Activity {

    /**
     * Tag passed to every L.t call in this class.
     */
    private static final String TAG = "ProfileProviderTestA";

    /**
     * Set once in init and used by all four click handlers.
     */
    private ContentResolver mContentResolver;

    /**
     * The four view fields are found in init and written only by onClickQuery, which shows the
     * first row it finds.
     */
    private TextView mViewName;
    private TextView mViewMail;

    private ImageView mViewAvatar;
    private ImageView mViewBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init, or findViewById would return null for every
        // view.
        setContentView(R.layout.activity_profile_provider_test);
        init();
    }

    private void init() {
        mContentResolver = getContentResolver();

        mViewName = (TextView) findViewById(R.id.name);
        mViewMail = (TextView) findViewById(R.id.mail);
        mViewAvatar = (ImageView) findViewById(R.id.avatar);
        mViewBackground = (ImageView) findViewById(R.id.background);
    }

    /**
     * Public and taking a View, so it fits the signature Android requires for a layout click
     * handler. Example: twitter_add gives source "twitter", name "twitter name" and both images
     * from ic_lpage_settings_twitter. Any other id hits the default branch and returns without
     * touching the provider.
     */
    public void onClickAdd(View view) {
        int viewId = view.getId();
        String source;
        String name;
        String mail;
        int avatarId;
        int backgroundId;
        switch (viewId) {
            case R.id.facebook_add:
                L.t(TAG, "facebook_add");
                source = "facebook";
                name = "facebook name";
                mail = "mail@facebook.com";
                avatarId = R.drawable.ic_lpage_settings_facebook;
                backgroundId = R.drawable.ic_lpage_settings_facebook;
                break;
            case R.id.twitter_add:
                L.t(TAG, "twitter_add");
                source = "twitter";
                name = "twitter name";
                mail = "mail@twitter.com";
                avatarId = R.drawable.ic_lpage_settings_twitter;
                backgroundId = R.drawable.ic_lpage_settings_twitter;
                break;
            case R.id.googleplus_add:
                L.t(TAG, "googleplus_add");
                source = "googleplus";
                name = "googleplus name";
                mail = "mail@googleplus.com";
                avatarId = R.drawable.ic_lpage_settings_youtube;
                backgroundId = R.drawable.ic_lpage_settings_youtube;
                break;
            default:
                return;
        }

        // Each resource is decoded and re-encoded as PNG, so the row stores image bytes rather
        // than resource ids.
        byte[] avatar = getBlobByRes(avatarId);
        byte[] background = getBlobByRes(backgroundId);
        // These keys must match the column names that onClickQuery reads back.
        ContentValues values = new ContentValues();
        values.put("_source", source);
        values.put("_name", name);
        values.put("_mail", mail);
        values.put("_avatar", avatar);
        values.put("_background", background);

        // The returned Uri is ignored, so the screen gives no feedback on whether the insert
        // succeeded.
        mContentResolver.insert(ProfileProvider.PROFILE_URI, values);
    }

    /**
     * Reads the row for the clicked source and shows its name, mail and both images.
     */
    public void onClickQuery(View view) {
        int viewId = view.getId();
        String source;
        switch (viewId) {
            case R.id.facebook_query:
                L.t(TAG, "facebook_query");
                source = "facebook";
                break;
            case R.id.twitter_query:
                L.t(TAG, "twitter_query");
                source = "twitter";
                break;
            case R.id.googleplus_query:
                L.t(TAG, "googleplus_query");
                source = "googleplus";
                break;
            default:
                return;
        }

        // The source is concatenated into the selection in double quotes, for example _source =
        // "twitter", so the selection-args parameter below is null.
        String where = "_source" + " = " + "\"" + source + "\"";
        // _source is left out of the projection because the caller already knows it.
        String[] projection = new String[] {
                "_name",
                "_mail",
                "_avatar",
                "_background",
        };

        // try-with-resources closes the cursor whichever branch runs.
        try (Cursor cursor = mContentResolver.query(ProfileProvider.PROFILE_URI, projection, where, null, null)) {
            // Only the first row is shown, even when the logged count is above one.
            if (cursor.moveToFirst()) {
                L.t(TAG, "query count %d", cursor.getCount());
                String name = cursor.getString(cursor.getColumnIndexOrThrow("_name"));
                mViewName.setText(name);
                String mail = cursor.getString(cursor.getColumnIndexOrThrow("_mail"));
                mViewMail.setText(mail);
                byte[] avatar = cursor.getBlob(cursor.getColumnIndexOrThrow("_avatar"));
                // getBlob returns null for a NULL column, and decodeByteArray returns null for
                // bytes it cannot decode. In either case setImageBitmap(null) clears the view.
                Bitmap avatarBitmap = avatar == null ? null :
                        BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
                mViewAvatar.setImageBitmap(avatarBitmap);
                byte[] background = cursor.getBlob(cursor.getColumnIndexOrThrow("_background"));
                Bitmap backgroundBitmap = background == null ? null :
                        BitmapFactory.decodeByteArray(background, 0, background.length);
                mViewBackground.setImageBitmap(backgroundBitmap);
            } else {
                // The toast shows when no row matches, for example "twitter not found".
                Toast.makeText(this, source + " not found", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void onClickUpdate(View view) {
        int viewId = view.getId();
        String source;
        String name;
        String mail;
        int avatarId;
        int backgroundId;
        switch (viewId) {
            case R.id.facebook_update:
                L.t(TAG, "facebook_update");
                source = "facebook";
                name = "facebook name2";
                mail = "mail@facebook2.com";
                avatarId = R.drawable.ic_lpage_panel_logo_facebook;
                backgroundId = R.drawable.ic_lpage_settings_facebook;
                break;
            case R.id.twitter_update:
                L.t(TAG, "twitter_update");
                source = "twitter";
                name = "twitter name2";
                mail = "mail@twitter2.com";
                avatarId = R.drawable.ic_lpage_panel_logo_twitter;
                backgroundId = R.drawable.ic_lpage_settings_twitter;
                break;
            case R.id.googleplus_update:
                L.t(TAG, "googleplus_update");
                source = "googleplus";
                name = "googleplus name2";
                mail = "mail@googleplus2.com";
                avatarId = R.drawable.ic_lpage_panel_logo_youtube;
                backgroundId = R.drawable.ic_lpage_settings_youtube;
                break;
            default:
                return;
        }

        byte[] avatar = getBlobByRes(avatarId);
        byte[] background = getBlobByRes(backgroundId);

        ContentValues values = new ContentValues();
        // _source is written again with the same value, so the row stays matchable by the same
        // selection.
        values.put("_source", source);
        values.put("_name", name);
        values.put("_mail", mail);
        values.put("_avatar", avatar);
        values.put("_background", background);

        String where = "_source" + " = " + "\"" + source + "\"";

        // The count of updated rows is ignored.
        mContentResolver.update(ProfileProvider.PROFILE_URI, values, where, null);
    }

    /**
     * Removes the rows whose _source matches the clicked button; other ids return early.
     */
    public void onClickDelete(View view) {
        int viewId = view.getId();
        String source;
        switch (viewId) {
            case R.id.facebook_delete:
                L.t(TAG, "facebook_delete");
                source = "facebook";
                break;
            case R.id.twitter_delete:
                L.t(TAG, "twitter_delete");
                source = "twitter";
                break;
            case R.id.googleplus_delete:
                L.t(TAG, "googleplus_delete");
                source = "googleplus";
                break;
            default:
                return;
        }

        String where = "_source" + " = " + "\"" + source + "\"";

        // The count of deleted rows is ignored.
        mContentResolver.delete(ProfileProvider.PROFILE_URI, where, null);
    }

    /**
     * Encodes as PNG; PNG is lossless, so the quality value of 100 has no effect.
     */
    private byte[] getBlobByBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] b = stream.toByteArray();
        // Closing a ByteArrayOutputStream has no effect, so the IOException branch is empty.
        try {
            stream.close();
        } catch (IOException e) {
            /*ignore*/
        }
        return b;
    }

    /**
     * resId must decode to a bitmap; decodeResource returns null otherwise, and getBlobByBitmap
     * would then fail on compress.
     */
    private byte[] getBlobByRes(@DrawableRes int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        return getBlobByBitmap(bitmap);
    }
}
