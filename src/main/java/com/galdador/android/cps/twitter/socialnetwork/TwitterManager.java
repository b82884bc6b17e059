/*
 * Connects the app to a Twitter account. login asks the system AccountManager to add an account of
 * a fixed type and opens the setup screen it returns. setAuthInfo copies the stored token, secret
 * and user id into the shared TwitterAPI. getFeeds builds a GET through that API, queues it with
 * Volley and later stores the fetched rows in the greenDAO CommonData table, skipping TitleIDs
 * already there, before it calls the caller's callback. refreshPeople fills a list with the user
 * and then the friends.
 */
package com.galdador.android.cps.twitter.socialnetwork;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galdador.android.cps.Command;
import com.galdador.android.cps.Constants;
import com.galdador.android.cps.ErrorCode;
import com.galdador.android.cps.SocialAccountManager;
import com.galdador.android.cps.twitter.TwitterAPI;
import com.galdador.android.cps.twitter.provider.People;
import com.galdador.android.cps.twitter.service.command.TwitterGetFeedsRequest;
import com.galdador.android.cps.twitter.util.AccountsUtility;
import com.galdador.android.greendao.CommonDataDao;
import com.galdador.android.greendao.GreenDaoController;
import com.galdador.android.leftpage.greendao.CommonData;
import com.galdador.android.utils.LOG;
import com.galdador.android.utils.WorkRunnablePool;
import com.galdador.android.volley.VolleyManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.client.methods.HttpGet;

public class TwitterManager extends AbstractServiceManager {

    private final static String TAG = "TwitterManager";
    private AccountManager mAccountManager;

    private TwitterAPI mTwitterAPI;
    private AccountsUtility mAccountsUtility;
    private SocialAccountManager mSocialAccountManager;

    public TwitterManager(Context context) {
        super(context);

        mAccountManager = (AccountManager) getContext().getSystemService(Context.ACCOUNT_SERVICE);
        mAccountsUtility = new AccountsUtility(context);
        mTwitterAPI = new TwitterAPI();
        // setAuthInfo reads the saved login from this preferences store.
        mSocialAccountManager = new SocialAccountManager(context, "tt_account_preferences");
    }

    /**
     * Runs once addAccount finishes. FLAG_ACTIVITY_NEW_TASK is needed because getContext() need
     * not be an Activity. Failures are only printed, so the caller never hears of them.
     */
    private AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {
        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            LOG.e(TAG, "add account future run:");
            try {
                Intent intent = (Intent) future.getResult().getParcelable(AccountManager.KEY_INTENT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);

            } catch (OperationCanceledException | IOException | AuthenticatorException e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public int login() {
        final String accountType = "com.galdador.sns.twitter";

        // With a null Activity, AccountManager puts the setup Intent into the result under
        // KEY_INTENT instead of launching it, so the callback starts it. The 0 returned here does
        // not wait for the account to be added.
        mAccountManager.addAccount(accountType, null, null, null, null, callback, null);

        return 0;
    }

    @Override
    public int logout() {
        return 0;
    }

    @Override
    public void getFeeds(final List<CommonData> feedList, Bundle params,
                         final Command.CommandStatusCallback callback, final Bundle command) {

        if (mTwitterAPI == null) {
            Log.d(TAG, "mTwitterAPI == null ");
        }
        String feedId = null;
        String nextId = null;
        String num = null;
        int numInt = 0;
        // A feedId makes getTweet fill feedList at once. The paging values then stay null and
        // count stays 0, yet the timeline request below is still sent.
        if ((params != null)) {
            if (params.containsKey("feedId")) {
                feedId = params.getString("feedId");
                mTwitterAPI.getTweet(feedId, feedList);
            } else {
                // since_id becomes nextId and max_id becomes num. For example, {since_id:"100",
                // count:"20"} leads to getHttpGet(null, 20, "100", null). A count that is not a
                // number throws NumberFormatException.
                nextId = params.getString("since_id");
                num = params.getString("max_id");
                if (params.containsKey("count")) {
                    numInt = Integer.parseInt(params.getString("count"));
                }
            }
        }

        final HttpGet get = mTwitterAPI.getHttpGet(null, numInt, nextId, num);
        // The headers set by the API are copied into a map, because the Volley request takes
        // headers only in that form.
        Header[] headers = get.getAllHeaders();
        HashMap<String, String> headersmap = new HashMap<String, String>();
        for (Header header : headers) {
            headersmap.put(header.getName(), header.getValue());
        }

        // A network or parse error reports fail with the caller's feedList, which may already hold
        // rows from getTweet.
        Response.ErrorListener twitterGetFeedsRequestErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse error:" + error.toString());
                callback.fail(feedList, command);
            }
        };
        Response.Listener<List<CommonData>> twitterGetFeedsRequestListener = new Response.Listener<List<CommonData>>() {
            @Override
            public void onResponse(List<CommonData> response) {

                Log.d(TAG, "twitterGetFeedsRequest finish: data size: " + response.size());
                // Write the fetched feeds to DB off the response thread, then notify
                final List<CommonData> comonDataList = response;
                // Both success and fail report feedList, the list passed in, not response. success
                // is called when there was nothing to write; a failed write reports fail.
                WorkRunnablePool.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        // An empty response skips the write and reports success. For example, with
                        // 0 rows the callback is success, and with 3 rows whose insert throws it
                        // is fail.
                        if (comonDataList.size() > 0 && !writeFeedsToLeftPageProvider(comonDataList)) {
                            callback.fail(feedList, command);
                            return;
                        }
                        callback.success(feedList, command);
                    }
                });
            }
        };
        TwitterGetFeedsRequest twitterGetFeedsRequest = new TwitterGetFeedsRequest(get.getURI().toString(), headersmap, twitterGetFeedsRequestListener, twitterGetFeedsRequestErrorListener, feedList, this, mTwitterAPI);
        VolleyManager.getsRequestQueueInstance(getContext()).add(twitterGetFeedsRequest);

        // Runs on the caller's thread right after the request is queued. It stores any rows
        // getTweet added and trims feedList to the new ones.
        if (feedList.size() > 0)
            writeDataToLeftPageProvider(feedList);
    }

    @Override
    public String getLoginUserId() {
        // Reads user_id from the auth data saved with the account of this type.
        Account account = mAccountsUtility.getAccount("com.galdador.sns.twitter");
        Bundle userData = mAccountsUtility.getAuthInfo(account);
        return userData.getString("user_id");
    }

    @Override
    public int getSocialServiceType() {
        return Constants.SOCIAL_SERVICE_TYPE_TWITTER;
    }

    @Override
    public String getSocialContentType() {
        return Constants.SOCIAL_CONTENT_TYPE_TWITTER;
    }

    @Override
    public void setAuthInfo() {
        LOG.d(TAG, "setAuthInfo()");
        // If no login is saved, TwitterAPI keeps whatever auth it had before.
        if (mSocialAccountManager.checkLoginInfo()) {
            mTwitterAPI.setAuthInfo(mSocialAccountManager.getAuthToken(), mSocialAccountManager.getAuthSecret(), mSocialAccountManager.getUserId());
        }
    }

    @Override
    public int refreshPeople(List<People> peopleList) {

        if (mTwitterAPI == null) {
            return ErrorCode.FAIL;
        }
        People people = new People();
        // The logged-in user goes first in the list and the friends are appended after it. A
        // negative code from getUserShow leaves the list unchanged and is returned as is.
        // Otherwise the friends call's code is returned.
        int ret = mTwitterAPI.getUserShow(null, people);
        if (ret >= 0) {
            peopleList.add(people);
            ret = mTwitterAPI.getStatusesFriends(peopleList, null);
        }
        return ret;
    }

    @Override
    public int refreshSpecifiedPeople(People people) {
        return 0;
    }

    /**
     * Inserts the rows not stored yet in one greenDAO transaction and removes the others from
     * feedList, so its size is the number of new cards. Any exception, such as a key clash, is only
     * printed, so callers are never told whether the write happened.
     */
    public void writeDataToLeftPageProvider(List<CommonData> feedList) {
        writeFeedsToLeftPageProvider(feedList);
    }

    /**
     * Returns true once the insert commits, and false on any exception, which the feed listener
     * turns into a fail callback.
     */
    private boolean writeFeedsToLeftPageProvider(List<CommonData> feedList) {
        LOG.i(TAG, "Prepare insert to LeftPage Provider feeds: " + feedList.size());

        long begin = System.currentTimeMillis();

        try {
            CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(getContext());
            // The iterator's remove avoids a ConcurrentModificationException. Each row costs one
            // count query. For example, 5 rows with 2 TitleIDs already stored leave 3 rows to
            // insert.
            for (Iterator<CommonData> it = feedList.iterator(); it.hasNext(); ) {
                if (checkFeedInProvider(it.next().getTitleID())) {
                    it.remove();
                }
            }
            commonDataDao.insertInTx(feedList);
            LOG.i(TAG, "Success! Insert feeds: " + feedList);
            long f = System.currentTimeMillis() - begin;
            LOG.d(TAG, "Cost " + f + " ms");
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True when at least one stored row has this TitleID.
     */
    private boolean checkFeedInProvider(String idStr) {
        CommonDataDao commonDataDao = GreenDaoController.getCommonDataDaoInstance(getContext());
        return commonDataDao.queryBuilder().where(CommonDataDao.Properties.TitleID.eq(idStr)).count() > 0L;
    }
}
