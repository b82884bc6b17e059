/*
 * Lists sounds of one type, ringtone or notification, in a RecyclerView and lets the user preview
 * or apply them. Each bound row gets a play listener and an apply listener. Previews share one
 * MediaPlayer, so stopAllSound runs before any new preview, and IndexOfPlayingSound with
 * mPreviousPlayView track the single playing row. Applying first checks through UriTransform that
 * a media-store entry still has its file. It then asks the bound service in
 * Utilities.mAidlInterface to set the default sound and, on success, switches the hosting
 * LiquidWizard to the main page.
 */
package com.galdador.android.liquidwizard;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.RemoteException;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.galdador.android.home.R;
import com.galdador.android.utils.L;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The sound adapter.
 */
public class SoundAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The single preview player; it is null when nothing is playing, because stopAllSound releases
     * and clears it before each new one is created.
     */
    public MediaPlayer mp;
    private final Context mContext;
    private RadioButton mPreviousPlayView;
    private ArrayList<Data> mSoundData;
    private final int mItemLayout;
    /**
     * Compared only with RingtoneManager.TYPE_RINGTONE; any other value takes the notification
     * branch for icons, default names and toasts.
     */
    private final int mSoundType;
    private Drawable mIconBackground;
    /**
     * Position of the row being previewed, or -1 when nothing plays.
     */
    private int IndexOfPlayingSound = -1;

    /**
     * Instantiates sound adapter
     * to store the data to display by assign type
     *
     * @param context    the context
     * @param type       the sound type
     * @param soundData  list of sound item data
     * @param itemLayout the item layout for sound fragment
     */
    public SoundAdapter(Context context, int type, ArrayList<Data> soundData, int itemLayout) {
        mSoundType = type;
        mContext = context;
        mItemLayout = itemLayout;
        mSoundData = soundData;
        if (mSoundType == RingtoneManager.TYPE_RINGTONE) {
            mIconBackground = ContextCompat.getDrawable(context, R.drawable.img_wd_ringtone);
        } else {
            mIconBackground = ContextCompat.getDrawable(context, R.drawable.img_wd_noti);
        }
    }

    @Override
    public int getItemCount() {
        return mSoundData.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        final VHItem m_VHItem = (VHItem) viewHolder;
        String checkSoundName;

        if (mSoundType == RingtoneManager.TYPE_RINGTONE) {
            checkSoundName = Utilities.DefaultRingtone;
        } else {
            checkSoundName = Utilities.DefaultNotification;
        }
        // Marks the row whose name equals the current default for this sound type.
        m_VHItem.setDefaultItem(checkSoundName.equals(mSoundData.get(position).getName()));

        m_VHItem.adeptLayout(mIconBackground, mSoundData.get(position).getName(), mOnApplyClicked);
        m_VHItem.setSoundStuff(position, IndexOfPlayingSound, mPlaySoundOnClicked);
        Data item = mSoundData.get(position);
        // mOnApplyClicked reads this Data back by casting the clicked view's tag.
        m_VHItem.getItemLayout().setTag(item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(mItemLayout, parent, false);
        return new VHItem(v);
    }


    /**
     * Plays the sound of the clicked item, or stops it when it is already playing.
     */
    public final View.OnClickListener mPlaySoundOnClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final RadioButton BtnOfPlaying;
            // The index is captured before stopAllSound resets it to -1, so a second click on the
            // playing row only stops it: with row 3 playing, clicking row 3 gives PosOfPlaying 3,
            // equal to the position, and no new player starts.
            final int PosOfPlaying = IndexOfPlayingSound;

            stopAllSound();
            // The clicked view's tag must hold the row position as an Integer, otherwise this cast
            // fails.
            int position = (Integer) v.getTag();
            if (position != PosOfPlaying) {
                boolean fileIsExist = true;
                IndexOfPlayingSound = position;
                // Kept in a final local so the completion callback can uncheck this button even
                // after mPreviousPlayView has moved on.
                BtnOfPlaying = mPreviousPlayView = (RadioButton) v;

                Data playData = mSoundData.get(IndexOfPlayingSound);
                mp = new MediaPlayer();// initiate media player
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        L.d("Completion Listener", "Song Complete");
                        BtnOfPlaying.setChecked(false);
                        stopAllSound();
                    }
                });
                // Only media-store URIs are checked for a backing file; any other path goes
                // straight to setDataSource.
                if (playData.getPath().startsWith("content://media/external")) {
                    if (!UriTransform.checkFileFromUri(mContext, playData.getPath())) {
                        fileIsExist = false;
                    }
                }
                if (fileIsExist) {
                    // A data source that cannot be opened is handled like a missing file, which
                    // leads to the toast below.
                    try {
                        mp.setDataSource(mContext, Uri.parse(playData.getPath()));
                    } catch (Exception e) {
                        e.printStackTrace();
                        fileIsExist = false;
                    }
                }
                if (fileIsExist) {
                    try {
                        mp.prepare();
                        mp.start();
                        mp.seekTo(0);
                        mPreviousPlayView = (RadioButton) v;
                        ((RadioButton) v).setChecked(true);
                    } catch (IOException e) {
                        L.printException(Settings.TAG, e);
                        IndexOfPlayingSound = -1;
                        v.setPressed(false);
                    }
                } else {
                    Toast.makeText(mContext, R.string.file_does_not_exist,
                            Toast.LENGTH_SHORT).show();
                    // Resetting the index lets a later click on the same row try playback again
                    // instead of being taken as a stop.
                    IndexOfPlayingSound = -1;
                }
            }
        }
    };

    /*
    * here to set ringtone/notification
    * */
    private final View.OnClickListener mOnApplyClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A running preview is stopped before applying.
            if (IndexOfPlayingSound != -1) {
                stopAllSound();
            }
            Data clickItem = (Data) v.getTag();
            if(clickItem.getPath().startsWith("content://media/external"))
            {
                if(!UriTransform.checkFileFromUri(mContext,clickItem.getPath()))
                {
                    Toast.makeText(mContext, R.string.file_does_not_exist,
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // The fragment id is used as an index into mSoundData, so it must equal the item's
            // position in this list.
            final int applyItem = ((Data) v.getTag()).getFragId();
            String defaultSound;
            if (mSoundType == RingtoneManager.TYPE_RINGTONE) {
                defaultSound = Utilities.DefaultRingtone;
            } else {
                defaultSound = Utilities.DefaultNotification;
            }
            // Applying the sound that is already the default only shows a notice.
            if (defaultSound.compareTo(mSoundData.get(applyItem).getName()) != 0) {
                setDefaultRingtone(Uri.parse(mSoundData.get(applyItem).getPath()));
            } else {
                Toast.makeText(mContext, mContext.getResources().getString(R.string.currently_use), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /*
    * here to set ringtone/notification
    * */
    public void setDefaultRingtone(Uri target) {
        Boolean result = false;
        String toast;
        if (mSoundType == RingtoneManager.TYPE_RINGTONE) {
            toast = mContext.getResources().getString(R.string.ringtone_apply_toast);
        } else {
            toast = mContext.getResources().getString(R.string.notification_apply_toast);
        }

        // With no bound service this call only starts a connection. Result stays false, so nothing
        // is applied, no toast is shown and the user has to tap again.
        if (Utilities.mAidlInterface == null) {
            Utilities.checkSettingService(mContext.getApplicationContext());
            L.d(Settings.TAG, "Service connectting ...");
        } else {
            try {
                // A RemoteException leaves result false, so the page is not switched.
                result = Utilities.mAidlInterface.setDefaultSound(mSoundType, target.toString());
            } catch (RemoteException e) {
                L.e(Settings.TAG, "setDefaultRingtone_Error");
                e.printStackTrace();
            }
        }
        // The page switch casts mContext, so the adapter must have been created with a
        // LiquidWizard as its context.
        if (result) {
            Toast.makeText(mContext, toast,
                    Toast.LENGTH_SHORT).show();
            ((LiquidWizard) mContext).switchPage(Settings.MainPage);
        }
    }

    /**
     * Stops the player while it is playing and releases it in every case. The playing row and
     * index are cleared in every case.
     */
    public void stopAllSound() {
        if (mp != null) {
            try {
                // The button is unchecked only when the player was still playing; after natural
                // completion the completion listener has already unchecked it.
                if (mp.isPlaying()) {
                    mp.stop();
                    if (mPreviousPlayView != null) {
                        mPreviousPlayView.setChecked(false);
                    }
                }
                mp.release();
                mp = null;
            } catch (Exception e) {
                L.e(Settings.TAG, "stop-error; Message: ");
                L.printException(Settings.TAG, e);
            }
        }
        // These resets run even when mp was null or stopping threw.
        mPreviousPlayView = null;
        IndexOfPlayingSound = -1;
    }
}
