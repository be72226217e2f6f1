package church.project.weeklybible.app.lecture;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import church.project.weeklybible.R;
import church.project.weeklybible.services.PhoneCallListennerService;
import church.project.weeklybible.utils.Utilities;

import java.io.IOException;

import org.json.JSONException;

/**
 * Dialog xuất hiện phía dưới màn hình để điều khiển âm thanh.
 * Tự động update progress bar của mp3.
 */
public class PopupShowMedia extends Dialog implements
        MediaPlayer.OnCompletionListener,
        SeekBar.OnSeekBarChangeListener,
        View.OnClickListener{

    private TextView txtVersionTitle;
    public ImageButton iBtnPlay;
    public ImageButton iBtnNext;
    public ImageButton iBtnPrevious;
    private android.os.Handler mHandler = new android.os.Handler();
    private SeekBar songProgressBar;
    private TextView songCurrentDurationLabel;
    private TextView songTotalDurationLabel;

    private static final String ROOT_CHAPTER_MEDIA_URL = "http://kinhthanh.cdnvn.com/Audio/";

    private Context context;
    private ViewGroup parentView;
    private PopupShowMedia.PopupShowMediaDelegate delegate;
    /**
     * Static, so every PopupShowMedia instance shares one player; creating a second popup replaces
     * the player the first one was using.
     */
    public static MediaPlayer mp;
    /**
     * While true, the Play button resets the player and loads delegate.getAudioUrl() before
     * starting; refreshMedia sets it back to true when a chapter has no audio.
     */
    public boolean isFirstPlay = true;
    private PlayMediaTask myAudioTask;
    /**
     * Set by onCompletion; refreshMedia reads it to decide whether a chapter change should start
     * playing on its own or only reset the controls.
     */
    public boolean isComplete = false;
    private Intent serviceIntent;


    /**
     * The popup does not own the MediaPlayer until onCreate runs, so methods that touch mp guard
     * against null or rely on the dialog having been shown first.
     */
    public PopupShowMedia(Context context, ViewGroup view, PopupShowMedia.PopupShowMediaDelegate delegate) {
        super(context);
        this.context = context;
        this.parentView = view;
        this.delegate = delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("LOG_APP", "POPUP onCreate...");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.popup_show_media_control);
        initView();
        setEventListenner();
        serviceIntent = new Intent(context, PhoneCallListennerService.class);

        getChapterAddress();

        mp = new MediaPlayer();
        mp.setOnCompletionListener(this); // Important
    }

    /**
     * Cắm button vào layout.
     */
    void initView() {

        // Luôn hiển thị bottom của View bên trên Dialog
        WindowManager.LayoutParams wlp = this.getWindow().getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        // Lifts the dialog by the parent view's height so it sits just above that view; the height
        // must be a fixed value, since MATCH_PARENT or WRAP_CONTENT would give a negative offset.
        wlp.y = parentView.getLayoutParams().height;
        // Clearing the dim flag keeps the activity behind the dialog fully visible.
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;   // not hiding parent view
        this.getWindow().setAttributes(wlp);

        txtVersionTitle = (TextView) findViewById(R.id.txtVersionTitle);

        songProgressBar = (SeekBar) findViewById(R.id.songProgressBar);
        songCurrentDurationLabel = (TextView) findViewById(R.id.songCurrentDurationLabel);
        songTotalDurationLabel = (TextView) findViewById(R.id.songTotalDurationLabel);
        songTotalDurationLabel.setText("00:00");
        songCurrentDurationLabel.setText("00:00");

        iBtnPrevious = (ImageButton) findViewById(R.id.iBtnPrevious);
        iBtnPlay = (ImageButton) findViewById(R.id.iBtnPlay);
        iBtnNext = (ImageButton) findViewById(R.id.iBtnNext);
    }

    /**
     * Set event listenner.
     */
    void setEventListenner() {
        // Listenner cho mp3
        songProgressBar.setOnSeekBarChangeListener(this); // Important
        // The bar works in percent, 0 to 100, which is the range getProgressPercentage and
        // progressToTimer convert to and from.
        songProgressBar.setProgress(0); // Important
        songProgressBar.setMax(100); // Important

        // Listenner cho button
        iBtnPlay.setOnClickListener(this);
        iBtnPrevious.setOnClickListener(this);
        iBtnNext.setOnClickListener(this);
    }

    /*
        EVEN LISTENNER CHO CÁC BUTTON.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iBtnPrevious:

                try {
                    delegate.onClickMediaPreviousButton();
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                getChapterAddress();
                break;
            case R.id.iBtnPlay:
                if(mp.isPlaying()) {
                    mp.pause();
                    stopUpdateProgressBar();
                    iBtnPlay.setImageResource(R.mipmap.ic_media_play);

                    // Dừng service kiểm tra cuộc gọi đến.
                    context.stopService(serviceIntent);

                } else {

                    // First play after creation or after a chapter change: prepare() blocks the UI
                    // thread until the stream is ready. If it throws, nothing plays and the next
                    // tap loads the source again.
                    if(isFirstPlay) {
                        // Chuyển dạng truyền âm thanh từ LOCAL sang URL
                        mp.reset();
                        try {
                            mp.setDataSource(delegate.getAudioUrl());
                            mp.prepare();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Không tải được audio.", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // Cleared once loaded, so later taps only resume the same player.
                        isFirstPlay = false;
                    }

                    // Resumes from the paused position; isFirstPlay only controls whether the
                    // source is reloaded.
                    mp.start();
                    updateProgressBar();
                    isComplete = false;

                    Log.d("LOG_APP", "chapter Url: " + delegate.getAudioUrl());
                    iBtnPlay.setImageResource(R.mipmap.ic_media_pause);

                    // Kiem tra coi Service nay da duoc start chua
                    if(!Utilities.isServiceRunning(PhoneCallListennerService.class, context)) {
                        // Bắt đầu service kiểm tra cuộc gọi đến.
                        context.startService(serviceIntent);
                    }
                }
                break;
            case R.id.iBtnNext:
                try {
                    delegate.onClickMediaNextButton();
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                getChapterAddress();
                break;
            default:
                break;
        }
    }

    /**
     * Tạo hiệu ứng cho button khi ấn
     * @param button Button cần tạo hiệu ứng
     */
    public static void buttonEffect(View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Tints the pressed button with an ARGB colour over its background;
                        // returning false below lets the normal click still fire.
                        v.getBackground().setColorFilter(0xe0f47521,PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Hiện không làm gì.
     */
    public void getChapterAddress() {
    }

    /**
     * Phát audio của chapter hiện tại từ đầu.
     */
    public void playSong(){
        iBtnPlay.setImageResource(R.mipmap.ic_media_pause);

        getChapterAddress();

        // Stops the 100 ms updater so that it does not read the player while the task resets it.
        if(mp.isPlaying()) {
            // Phong truong hop dang chay nhung bam qua chapter khac
            stopUpdateProgressBar();
        }

        // Reset progress bar
        songProgressBar.setProgress(0); // Important
        songCurrentDurationLabel.setText("00:00");
        songTotalDurationLabel.setText("00:00");

        // Nếu task cũ đang chạy thì cancel nó đi.
        if(myAudioTask != null && myAudioTask.getStatus() == AsyncTask.Status.RUNNING) {
            myAudioTask.cancel(true);
        }
        // AsyncTask instances can run once only, so each chapter change needs a new task.
        // Play stays disabled while the task drives the player, so the UI thread does not too.
        iBtnPlay.setEnabled(false);
        myAudioTask = new PlayMediaTask();
        myAudioTask.execute();
        isComplete = false;

        // Kiem tra coi Service nay da duoc start chua
        if(!Utilities.isServiceRunning(PhoneCallListennerService.class, context)) {
            // Bắt đầu service kiểm tra cuộc gọi đến.
            context.startService(serviceIntent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d("LOG_APP", "onComplete ...");
        // Ends the progress loop before the delegate moves to the next chapter; the delegate is
        // then expected to call refreshMedia, which sees isComplete true and plays.
        stopUpdateProgressBar();
        isComplete = true;

        try {
            delegate.onClickMediaNextButton();
        } catch (JSONException je) {
            je.printStackTrace();
        }


    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Khi keo cai thanh
        Log.d("LOG_APP", "onStartTrackingTouch ...");
        stopUpdateProgressBar();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Example: progress 50 on a 200000 ms track seeks to about 100000 ms. Before a source is
        // prepared, getDuration gives no usable length.
        int totalDuration = mp.getDuration();
        int currentPosition = Utilities.progressToTimer(seekBar.getProgress(), totalDuration);
        // forward or backward to certain seconds
        mp.seekTo(currentPosition);
        updateProgressBar();
    }

    /**
     * Dừng cập nhật progress bar.
     */
    private void stopUpdateProgressBar() {
        mHandler.removeCallbacks(mUpdateTimeTask);
    }

    private void updateProgressBar() {
        // Posts to the main-thread handler, so the task below may call it from its background
        // thread and the labels are still updated on the UI thread.
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Runnable cập nhật thời gian và progress bar mỗi 100ms.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            long totalDuration = mp.getDuration();
            long currentDuration = mp.getCurrentPosition();

            // Displaying Total Duration time
            songTotalDurationLabel.setText("" + Utilities.milliSecondsToTimer(totalDuration));
            // Displaying time completed playing
            songCurrentDurationLabel.setText("" + Utilities.milliSecondsToTimer(currentDuration));


            // Updating progress bar
            int progress = (Utilities.getProgressPercentage(currentDuration, totalDuration));
            songProgressBar.setProgress(progress);

            // Running this thread after 100 milliseconds
            mHandler.postDelayed(this, 100);
        }
    };


    public void resetMediaController() {

        // mp is null until the first popup's onCreate.
        if(mp != null) {  // Important
            if (mp.isPlaying()) {
                // Dung trong qua trinh playing
                mp.pause();
                stopUpdateProgressBar();
                iBtnPlay.setImageResource(R.mipmap.ic_media_play);
                // Dừng service kiểm tra cuộc gọi đến.
                context.stopService(serviceIntent);
            }

            // Reset progress bar
            songProgressBar.setProgress(0); // Important
            songTotalDurationLabel.setText("00:00"); // Important
            songCurrentDurationLabel.setText("00:00");
            getChapterAddress();
            Log.d("LOG_APP", "reset media...");
        }
    }


    public void stopChapterAudio(){
        if(mp != null) {
            if(mp.isPlaying()) {
                stopUpdateProgressBar();
                mp.stop();
            }

            if(Utilities.isServiceRunning(PhoneCallListennerService.class, context)) {
                // Dừng service kiểm tra cuộc gọi đến.
                context.stopService(serviceIntent);
            }
        }
    }

    public interface PopupShowMediaDelegate {
        void onClickMediaPreviousButton() throws JSONException;
        void onClickMediaNextButton() throws JSONException;
        String getAudioUrl();
    }

    class PlayMediaTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            try {

                // Runs off the UI thread because prepare() blocks while the network stream
                // buffers. Errors are only logged, so the Play icon already shows pause.
                mp.reset();
                mp.setDataSource(delegate.getAudioUrl());
                mp.prepare();
                mp.start();
                updateProgressBar();

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            iBtnPlay.setEnabled(true);
        }
    }

    public void refreshMedia(boolean isMedia) {
        if(mp!=null) {
            if(isMedia) {
                if(mp.isPlaying()) {
                    // Update chapter :  Lấy ví dụ  đang ở chapter 5 play audio, vẫn đang chơi mà chuyển qua chap 6
                    playSong();
                } else {
                    // A finished track means the user was listening, so the next chapter starts on
                    // its own.
                    if(isComplete) {
                        // Update chapter: Lấy ví dụ đang vô chapter 7, audio ko có chơi
                        // Khi update chapter sang 8 thì nó sẽ play liền
                        playSong();

                    } else {
                        // Update chapter: Lấy ví dụ đang vô chapter 7, audio ko có chơi
                        // Khi update chapter sang 8 thì ko có play.
                        resetMediaController();
                        // The next Play must load the new chapter instead of resuming the old one.
                        isFirstPlay = true;

                    }
                }
            } else {
                // Chapter không hỗ trợ audio.
                // Yeu cuk reset media.
                resetMediaController();
                Toast.makeText(context, "Đoạn Kinh Thánh không hỗ trợ audio.", Toast.LENGTH_SHORT).show();

                // The next Play must load a new source instead of resuming this one.
                isFirstPlay = true;
            }
        }
    }

}
