/*
 * Adapter that shows wallpaper entries as VHItem cards and lets the user apply one. Each card's
 * tag holds its Data. A tap stores the chosen entry in defaultData and opens a confirmation
 * dialog. OK starts HomeScreenWallpaperSaver, which shows a spinner and sets the wallpaper from
 * defaultData off the UI thread. On success it switches to the main page and shows a toast.
 * defaultData is the state shared between the click and the background task.
 */
package com.galdador.android.liquidwizard;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.galdador.android.home.R;
import com.galdador.android.utils.L;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int mItemLayout;

    private ArrayList<Data> mDatas;
    private final Context mContext;
    private Data defaultData;


    public ProgressDialog mDialog;
    private HomeScreenWallpaperSaver mHomeScreenWallpaperSaver = null;

    /**
     * The index comes from Data.getFragId, not the adapter position, so it must be a valid index
     * into mDatas. The preview shows Utilities.DefaultWallpaper, the wallpaper captured earlier,
     * rather than the chosen entry.
     */
    private final View.OnClickListener mOnApplyClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int applyItem = ((Data)view.getTag()).getFragId();
            defaultData = mDatas.get(applyItem);
            AlertDialog dialog = getAlertDialog(mContext, mContext.getResources().getString(R.string.apply_dialog_wallpaper_title), mContext.getResources().getString(R.string.apply_dialog_wallpaper));
            View layout = LayoutInflater.from(mContext).inflate(R.layout.lw_wallpaper_dialog, null);
            ImageView imageView = (ImageView)layout.findViewById(R.id.dialog_image);
            imageView.setImageBitmap(Utilities.DefaultWallpaper);
            dialog.setView(layout);
            dialog.show();
        }
    };

    public WallpaperAdapter(Context context, ArrayList<Data> Datas, int layoutID){
        mContext = context;
        mDatas = Datas;
        mItemLayout = layoutID;
    }

    /**
     * OK creates a new task each time because an AsyncTask can be executed only once; Cancel only
     * closes the dialog.
     */
    private AlertDialog getAlertDialog(Context context, String title, String message){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    //set default wallpaper
                    mHomeScreenWallpaperSaver = new HomeScreenWallpaperSaver();
                    mHomeScreenWallpaperSaver.execute(0);
                }
            }
        );
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {

                }
            }
        );
        return alertDialog.create();
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHItem m_VHItem = (VHItem)holder;
        m_VHItem.adeptLayout(mDatas.get(position).getImage(), mDatas.get(position).getName(), mOnApplyClicked);
        Data tmp = mDatas.get(position);
        // mOnApplyClicked reads this tag to find the entry to apply.
        m_VHItem.getItemLayout().setTag(tmp);
        m_VHItem.setWallpaperStyle();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        return new VHItem(v);
    }


    /**
     * The resource name is the text after the last '/', e.g. "a/b/wall1" gives "wall1". Errors are
     * logged here and passed on to the caller.
     */
    private void setDefaultWallpaper(){
        try{
            // lastIndexOf returns -1 when there is no '/', so substring(0) then uses the whole
            // path as the name.
            int sep = defaultData.getPath().lastIndexOf("/");
            String name = defaultData.getPath().substring(sep + 1);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(mContext);
            wallpaperManager.setBitmap(Utilities.getBitmap(mContext,
                    defaultData.getPath(), name));
        }catch (Exception e){
            L.e("LiquidWizard", "setDefaultWallpaper");
            L.printException("LiquidWizard",e);
            throw new RuntimeException(e);
        }
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * so the dialog is shown and dismissed on the UI thread while the wallpaper is set in the
     * background.
     */
    private class HomeScreenWallpaperSaver extends AsyncTask<Integer, Void, Boolean>{
        @Override
        protected void onPreExecute() {
            // Back can cancel the dialog, but a touch outside cannot.
            mDialog = new ProgressDialog(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setMessage(mContext.getResources().getString(R.string.setting_lockscreen_wait));
            mDialog.setCancelable(true);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(Integer... index) {
            boolean resultValue = false;

            // The result is true only if the task is not cancelled and setting the wallpaper
            // succeeded.
            if(isCancelled() == true){
                resultValue = false;
            }else {
                try {
                    // Any exception rethrown by setDefaultWallpaper leaves resultValue false.
                    setDefaultWallpaper();
                    resultValue = true;
                } catch (Exception exception) {
                    L.printException("LiquidWizard", exception);
                }
            }

            return resultValue;
        }

        /**
         * Cancelling the progress dialog only closes it; nothing here cancels the task.
         */
        @Override
        protected void onCancelled() {
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Errors from dismiss are logged so the rest of this method still runs.
            if(mDialog!=null){
                try{
                    mDialog.dismiss();
                }catch (Exception exception) {
                    L.printException("LiquidWizard", exception);
                }
            }
            if(result == true){
                ((LiquidWizard)mContext).switchPage(Settings.MainPage);
                Toast.makeText(mContext, mContext.getResources().getString(R.string.wallpaper_apply_toast), Toast.LENGTH_SHORT).show();
            }
            mHomeScreenWallpaperSaver = null;
        }
    }
}
