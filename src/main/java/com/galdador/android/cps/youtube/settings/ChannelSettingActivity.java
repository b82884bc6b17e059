/*
 * Shows a settings screen with one on/off switch per stored channel, and saves those switches back
 * to the database when the screen stops. onCreate shows a blocking progress dialog. If the stored
 * token has expired, an account exists and the network is up, it refreshes the Google auth token
 * on a background thread, and a handler runnable polls every 500 ms until mRefreshDone is set.
 * loadSettingsPage then reads the channel list from the database on a worker thread, fills in
 * titles and thumbnails from the YouTube Data API when online, and posts back to the main thread
 * to build the switches. mChannelList is shared by the worker thread, the switch callback and
 * onStop, which writes either full channel info or only statuses.
 */
package com.galdador.android.cps.youtube.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import com.galdador.android.cps.youtube.YouTubeAccountManager;
import com.galdador.android.cps.youtube.token.RefreshTokensTask;
import com.galdador.android.cps.youtube.token.TokenRetrievedListener;
import com.galdador.android.cps.youtube.token.Tokens;
import com.galdador.android.home.R;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.NetworkUtility;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the receiver for refreshed tokens from RefreshTokensTask and for every channel switch it
 * creates, so both callbacks work on this instance's shared state.
 */
public class ChannelSettingActivity extends PreferenceActivity
        implements TokenRetrievedListener, Preference.OnPreferenceChangeListener {
    private static final String TAG = "ChannelSettingActivity";

    /**
     * Assigned on the loading worker thread, so it stays null until loadSettingsPage runs; onStop
     * only saves it once the progress dialog is gone, which happens after it is set.
     */
    private List<Channel> mChannelList;
    private NetworkUtility mNetworkUtility;
    private YouTubeAccountManager mYouTubeAccount;

    /**
     * Joined with spaces and prefixed with "oauth2:" to form the single scope string passed to
     * GoogleAuthUtil.getToken.
     */
    String mScopes[] = { "https://www.googleapis.com/auth/youtube",
            "https://www.googleapis.com/auth/youtube.force-ssl",
            "https://www.googleapis.com/auth/youtube.readonly" };

    private ProgressDialog mProgressDialog = null;
    private Handler mHandler = new Handler();
    /**
     * Cleared when a refresh starts and set by the refresh thread or onTokensRetrieved when it
     * ends; the poll and onStop both read it.
     */
    private boolean mRefreshDone = false;

    /**
     * Re-posts itself every 500 ms until a token refresh sets mRefreshDone. onStop removes it
     * if it is still pending.
     */
    private Runnable mDelayExecute = new Runnable() {
        @Override
        public void run() {
            LOG.d(TAG, "mDelayExecute");
            if (mRefreshDone) {
                loadSettingsPage();
            } else {
                mHandler.postDelayed(mDelayExecute, 500);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Material theme for the settings view.
        setTheme(android.R.style.Theme_Material_Settings);
        super.onCreate(savedInstanceState);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setIcon(android.R.color.transparent);
        mYouTubeAccount = new YouTubeAccountManager(this);
        mNetworkUtility = NetworkUtility.getInstance(getApplicationContext());

        // Indeterminate and not cancelable, so it stays up until the load callback or onStop
        // dismisses it.
        mProgressDialog = ProgressDialog.show(this, "",
                getString(R.string.load_dialog_msg), true, false);

        checkTokenExpired();

    }

    private void checkTokenExpired() {
        // A refresh happens only when all three conditions hold; otherwise the page loads at once
        // from stored data.
        if (mYouTubeAccount.isTokenExpired(System.currentTimeMillis())
                && mYouTubeAccount.getGoogleAccounts() != null && mNetworkUtility.isNetworkConnected()) {
            refreshAuthToken();

            // The refresh runs on another thread, so the flag is normally still false here and the
            // 500 ms poll takes over.
            if (mRefreshDone) {
                loadSettingsPage();
            } else {
                mHandler.postDelayed(mDelayExecute, 500);
            }
        } else {
            loadSettingsPage();
        }
    }

    private void loadSettingsPage() {
        final Runnable callback = new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                setPreferenceView();
            }
        };

        // Database and network work run off the main thread; mHandler was created on the main
        // thread, so the posted callback builds the preferences there.
        new Thread() {
            @Override
            public void run() {
                // Load channel info from database.
                mChannelList = ChannelManager.loadChannelListFromDatabase(ChannelSettingActivity.this);

                if (mNetworkUtility.isNetworkConnected()) {
                    Log.d(TAG, "isNetworkConnected(): Load data");
                    // Runs before thumbnail loading, so the thumbnail loader receives the list
                    // after its entries were updated from the API.
                    getChannelInfoFromYouTube();
                    ChannelManager.loadChannelThumbnail(ChannelSettingActivity.this, mChannelList);
                }

                mHandler.post(callback);
            }
        }.start();
    }

    private void setPreferenceView() {
        // The XML supplies the base screen, and one switch per channel is appended below it.
        addPreferencesFromResource(R.xml.youtube_pref_channels);

        // Modify channel icon to Bitmap.
        Resources res = getResources();
        int iconSize = res
                .getDimensionPixelSize(R.dimen.lpage_settings_icon_size);

        for (int i = 0; i < mChannelList.size(); i++) {

            SwitchPreference pref_channel = new SwitchPreference(this);
            // The channel id is the key onPreferenceChange uses to find the matching list entry
            // again.
            pref_channel.setKey(mChannelList.get(i).getChannelId());
            pref_channel.setTitle(mChannelList.get(i).getChannelTitle());
            // A SwitchPreference uses this default only when no value is already persisted under
            // the same key.
            pref_channel.setDefaultValue(mChannelList.get(i).getStatus());

            // Modify channel icon to Bitmap.
            Bitmap bitmap = null;

            // Icon sources are tried in order: the in-memory picture, then the cached file at the
            // local path (an empty path skips it), then the app's generic YouTube icon.
            if (mChannelList.get(i).getChannelPicture() != null) {
                Log.d(TAG, "Has network and image data.");
                bitmap = mChannelList.get(i).getChannelPicture();
            } else if (
                    !mChannelList.get(i).getThumbnailLocalPath().equals("") &&
                    ChannelManager.loadThumbnailFromCache(mChannelList.get(i).
                            getThumbnailLocalPath()) != null) {
                Log.d(TAG, "No network but has image in cache.\n"
                                + i + mChannelList.get(i).getThumbnailLocalPath());
                bitmap = ChannelManager.loadThumbnailFromCache(mChannelList.get(i).
                        getThumbnailLocalPath());
            } else {
                Log.d(TAG, "No network and has no image in cache.");
                bitmap = ((BitmapDrawable)res.getDrawable(R.drawable.ic_lpage_settings_youtube)).
                        getBitmap();
            }

            // Every source is scaled to an iconSize by iconSize pixel square with filtering, so
            // all rows get icons of the same size.
            Drawable icon = new BitmapDrawable(res, Bitmap.createScaledBitmap(bitmap, iconSize,
                    iconSize, true));
            pref_channel.setIcon(icon);
            pref_channel.setOnPreferenceChangeListener(this);
            getPreferenceScreen().addPreference(pref_channel);
        }

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.i(TAG, "Channel ID: " + preference.getOrder() + " "
                + preference.getKey() + "\n State: " + newValue.toString());

        // Only the first entry with a matching id is updated; returning true lets the switch keep
        // and persist the new value.
        for (int i = 0; i < mChannelList.size(); i++) {
            if (mChannelList.get(i).getChannelId().equals(preference.getKey())) {
                // Boolean.valueOf gives true only for the string "true" (ignoring case); any other
                // value sets the status to false.
                mChannelList.get(i).setStatus(Boolean.valueOf(newValue
                        .toString()));
                break;
            }
        }
        return true;
    }

    private void getChannelInfoFromYouTube() {

        for (int i = 0; i < mChannelList.size(); i++) {
            String channel_url = String
                    .format("%schannels?part=snippet,contentDetails&id=%s&access_token=%s",
                            System.getProperty("youtube.api.url", "https://www.googleapis.com/youtube/v3/"),
                            mChannelList.get(i).getChannelId(),
                            mYouTubeAccount.getAccessToken());

            HttpURLConnection conn = null;
            try {
                URL url = new URL(channel_url);
                conn = (HttpURLConnection) url
                        .openConnection();
                conn.setRequestMethod("GET");
                conn.setRequestProperty("Content-length", "0");
                conn.setUseCaches(true);
                // Each channel request waits at most 10 s to connect and 5 s between reads, so a
                // slow network delays the dialog by that much per channel.
                conn.setReadTimeout(5 * 1000);
                conn.setConnectTimeout(10 * 1000);
                conn.setDoOutput(false);
                conn.setDoInput(true);

                int responseCode = conn.getResponseCode();
                // Any non-200 response leaves that channel's stored data unchanged.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String channelResult;

                    // Read the response body.
                    try (BufferedReader br = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()))) {
                        StringBuilder sb = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            sb.append(line).append("\n");
                        }
                        channelResult = sb.toString();
                    }

                    JSONObject channelJsonObject = new JSONObject(channelResult);
                    JSONArray channelJsonArray = channelJsonObject
                            .getJSONArray("items");

                    // An empty items array means the id matched no channel, so the entry keeps its
                    // database values; a response without an items field throws a JSONException
                    // instead.
                    if (channelJsonArray.optJSONObject(0) != null) {
                        JSONObject chFeedJsonObject = channelJsonArray
                                .optJSONObject(0);
                        JSONObject chSnippetJsonObject = chFeedJsonObject
                                .optJSONObject("snippet");
                        JSONObject chThumbnailsJsonObject = chSnippetJsonObject
                                .optJSONObject("thumbnails");

                        // Parse channel information.
                        mChannelList.get(i).setChannelTitle(chSnippetJsonObject.getString("title"));
                        mChannelList.get(i).setChannelDescription(chSnippetJsonObject.getString("description"));
                        mChannelList.get(i).setChannelPublishedAt(chSnippetJsonObject.getString("publishedAt"));
                        mChannelList.get(i).setChannelThumbnail(Channel.parseThumbnails(chThumbnailsJsonObject));
                    }
                }
            } catch (IOException | JSONException e) {
                // Failures are handled per channel, so the loop goes on to the next channel.
                e.printStackTrace();
            } finally {
                // Runs for every channel, whether the request succeeded or failed.
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /**
     * Takes the refresh-token route instead of GoogleAuthUtil; RefreshTokensTask reports back
     * through onTokensRetrieved, which sets the flag.
     */
    public void refreshAccessToken() {
        LOG.i(TAG, "refreshAccessToken");
        mRefreshDone = false;
        new Thread(new RefreshTokensTask(
                mYouTubeAccount.getRefreshToken(), this)).start();
    }

    private void refreshAuthToken() {
        mRefreshDone = false;
      new Thread() {
        @Override
        public void run() {
            try
            {

                // Blocks this background thread until the token arrives; the token is stored
                // before the flag is set, so the poll loads the page with the new token.
                String token = GoogleAuthUtil.getToken(getApplicationContext(), mYouTubeAccount.getGoogleAccounts(), "oauth2:"+TextUtils.join(" ", mScopes));
                Log.e(TAG + " authtoken: ", "retrieved");
                mYouTubeAccount.writeToAccount(token);
                mRefreshDone = true;
            }

            catch(IOException | GoogleAuthException e){
                e.printStackTrace();
                // Let the poll load the page from the stored token.
                mRefreshDone = true;

            }
            catch(Exception e)
            {
               // Any other exception leaves mRefreshDone false, so the poll keeps re-posting until
               // onStop removes it.
               throw new RuntimeException(e);
            }

        }
    }.start();

    }

    @Override
    public void onTokensRetrieved(Tokens tokens) {
        // The tokens are written before the flag is set, so the poll never loads the page with the
        // old token.
        mYouTubeAccount.writeToAccount(tokens);
        mRefreshDone = true;
    }

    /**
     * Scans the device's Google-type accounts for an exact name match; returns false when there
     * are none.
     */
    public boolean isLogin(String accountName) {
        boolean result = false;
        LOG.d(TAG, "isLogin(" + accountName + ")");

        AccountManager am = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
        Account[] as = am.getAccountsByType("com.google");
        for (Account a : as) {
            Log.d(TAG, a.name);
            if (a.name.equals(accountName)) {
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    protected void onStop() {
        // The poll can only still be pending while the refresh is unfinished; removing it stops a
        // page load after the activity has stopped.
        if (!mRefreshDone) {
            LOG.d(TAG, "removeCallbacks: mDelayExecute");
            mHandler.removeCallbacks(mDelayExecute);
        }

        // A dialog still showing means loading never finished, so the list may be null or
        // incomplete and nothing is saved.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        } else {
            // If titles or other info differ from the database, the whole records are rewritten;
            // otherwise only the switch states are saved.
            if (ChannelManager.isChannelInfoChange(this, mChannelList)) {
                LOG.i(TAG, "Channel information must be updated to database.");
                ChannelManager.updateChannelInfoToDatabase(
                        this.getApplicationContext(), mChannelList);
            } else {
                ChannelManager.updateChannelStatusToDB(
                        this.getApplicationContext(), mChannelList);
            }
        }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The action bar Up button closes this screen; the event still goes on to the superclass.
        case android.R.id.home:
            finish();
            break;
        }

        return super.onOptionsItemSelected(item);
    }
}
