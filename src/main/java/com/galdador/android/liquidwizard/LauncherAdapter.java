/*
 * Shows launcher choices in a RecyclerView as square icons with titles. Tapping an item's apply
 * control records that item's frag id in mApplyItem and opens a dialog. The dialog offers OK only
 * when the entry's name differs from Utilities.DefaultLauncherApkName. OK starts a LauncherSaver
 * task, which shows a spinner, asks the AIDL service to set the launcher on a background thread,
 * and on return dismisses the spinner and, if the call succeeded, sets the result, shows a toast
 * and switches to the main page.
 */
package com.galdador.android.liquidwizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdador.android.home.R;
import com.galdador.android.utils.L;

import java.util.ArrayList;

public class LauncherAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context mContext;
    private final int mItemLayout;
    private ArrayList<Data> mDatas;
    private LauncherSaver mLauncherSaver = null;
    /**
     * onPreExecute replaces it on each run.
     */
    public ProgressDialog mDialog;

    /**
     * Set from the tapped item's frag id, then used as an index into mDatas by getAlertDialog and
     * passed to setDefaultLauncher; onPostExecute sets it again to the task's position.
     */
    private int mApplyItem;

    public LauncherAdapter(Context context, ArrayList<Data> launcherDatas, int itemLayout) {
        mContext = context;
        mDatas = launcherDatas;
        mItemLayout = itemLayout;
    }

    /**
     * A compareTo result other than zero means the entry at mApplyItem is not the current default,
     * so the dialog carries the message and an OK button that starts the apply. Otherwise the
     * message is replaced by the "currently in use" string and only Cancel is offered.
     */
    private AlertDialog getAlertDialog(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(title);
        if (Utilities.DefaultLauncherApkName.compareTo(mDatas.get(mApplyItem).getName()) != 0) {
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setDefaultLauncher(mApplyItem);
                }
            });
        } else
            builder.setMessage(mContext.getResources().getString(R.string.currently_use));
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        return builder.create();
    }

    @Override public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHItem m_VHItem = (VHItem) holder;
        // Each icon is rescaled to a scale-by-scale square whatever its aspect ratio; for example,
        // 96 pixels yields a 96x96 bitmap.
        int scale = mContext.getResources().getDimensionPixelSize(R.dimen.launcher_icon_scale_size);

        if (mDatas.size() > 0) {
            Drawable dr = mDatas.get(position).getImage();
            // getImage must return a BitmapDrawable here; any other drawable type makes this cast
            // throw ClassCastException.
            Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();

            Drawable scaledDrawable = new BitmapDrawable(mContext.getResources(), Bitmap.createScaledBitmap(bitmap, scale, scale, true));

            // set image scaleType
            m_VHItem.getMainImage().setScaleType(ImageView.ScaleType.CENTER);

            String defaultLauncher = Utilities.DefaultLauncherApkName;
            // Marks the row when its name equals the default launcher name.
            m_VHItem.setDefaultItem(defaultLauncher.equals(mDatas.get(position).getName()) ? true : false);
            m_VHItem.adeptLayout(scaledDrawable, mDatas.get(position).getTitle(), mOnApplyClicked);
            Data item = mDatas.get(position);
            // mOnApplyClicked reads this tag back from the clicked view as a Data, so the view it
            // is attached to must carry it.
            m_VHItem.getItemLayout().setTag(item);

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        return new VHItem(v);
    }

    private final View.OnClickListener mOnApplyClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The frag id, not the adapter position, becomes the index that getAlertDialog uses
            // for its lookup in mDatas.
            mApplyItem = ((Data)v.getTag()).getFragId();

            AlertDialog alertDialog = getAlertDialog(mContext, mContext.getResources().getString(R.string.apply_dialog_home_title),
                    mContext.getResources().getString(R.string.apply_dialog_Launcher));
            alertDialog.show();
        }
    };

    /**
     * A new task is built on each call because an AsyncTask instance can execute only once; the
     * argument 0 is ignored by doInBackground.
     */
    private void setDefaultLauncher(int position) {
        mLauncherSaver = new LauncherSaver(position, mContext);
        mLauncherSaver.execute(0);
    }

    /**
     * Runs one apply request: the spinner is shown on the UI thread, the service call runs in the
     * background, and the outcome is handled back on the UI thread.
     */
    private class LauncherSaver extends AsyncTask<Integer, Void, Boolean> {
        private final Activity mActivity;
        private final int mPosition;
        private boolean result = false;

        public LauncherSaver(int position, Context context) {
            // The context must be an Activity, because onPostExecute sets its result.
            mActivity = (Activity)context;
            mPosition = position;
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            if(isCancelled()) return false;

            // With no service interface yet, this run only asks for a connection and still returns
            // true while result stays false, so onPostExecute does not apply anything and the user
            // has to confirm again.
            if(Utilities.mAidlInterface == null) {
                Utilities.checkSettingService(mContext.getApplicationContext());
                L.d("LiquidWizard","Service connectting ...");
            } else {
                try{
                    DataLoader dataLoader = DataLoader.getDataLoader(mContext);
                    result = Utilities.mAidlInterface.setDefaultLauncher(dataLoader.getLauncherApkName(), dataLoader.getLauncherClassName() ,Utilities.DefaultLauncherApkName,mPosition);
                }catch (RemoteException e) {
                    e.printStackTrace();
                    return false;
                }
            }
            // True only means no RemoteException was thrown; whether the service actually
            // succeeded is carried in the field result.
            return true;
        }

        @Override
        protected void onCancelled() {
            // Drops the reference so that a later tap starts a fresh task.
            mLauncherSaver = null;
        }

        @Override
        protected void onPostExecute(Boolean finish) {
            // Nothing here runs when the progress dialog is no longer showing; the result, toast
            // and page switch follow only a completed apply.
            if(mDialog != null && mDialog.isShowing()) {
                try {
                    mDialog.dismiss();
                    mApplyItem = mPosition;
                    // Both flags must be true: finish rules out a RemoteException, and result is
                    // the service's own answer.
                    if (finish && result) {
                        mActivity.setResult(Activity.RESULT_OK);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.launcher_apply_toast), Toast.LENGTH_SHORT).show();
                        ((LiquidWizard) mContext).switchPage(Settings.MainPage);
                    }
                } catch(Exception e) {
                    // Logging here keeps a failure in the cast to LiquidWizard or in the page
                    // switch from crashing the UI thread.
                    L.printException("LiquidWizard", e);
                }
            }
            mLauncherSaver = null;
        }

        @Override
        protected void onPreExecute() {
            // A new spinner is created and shown before the background work starts, which is the
            // showing state onPostExecute checks for.
            mDialog = new ProgressDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage(mActivity.getResources().getString(R.string.setting_lockscreen_wait));
            mDialog.show();
        }
    }

}
