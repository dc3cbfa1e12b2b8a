/*
 * Plays a video named by the "VideoPath" intent extra in a VideoView. Over it sits a control
 * overlay: top and bottom bars, a percentage seek bar, and labels for elapsed and total time.
 * MediaPlayer callbacks drive the state flags. Preparation marks the video ready and starts a
 * RenderTimeThread, completion rewinds and shows the controls, and an error opens an alert
 * activity. The thread posts a UI update every 500 ms that refreshes progress and hides the
 * controls after five seconds. Touch and click handlers toggle the overlay, pause or resume, or
 * finish, sharing the same flags and timestamp with those posted updates.
 */
package com.minerex.bosshelper.ui.base;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.minerex.bosshelper.R;

import java.io.File;

public class VideoPlayActivity extends BaseActivity {
    private Handler uiHandler;
    /**
     * At most one ticker is kept; it is replaced on each prepare and stopped in onDestroy.
     */
    private RenderTimeThread renderTimeThread;

    @BindView(R.id.top_container)
    LinearLayout topContainer;
    @BindView(R.id.bottom_container)
    LinearLayout bottomContainer;
    @BindView(R.id.video_view)
    VideoView videoView;
    @BindView(R.id.center_play_img)
    ImageView centerPlayImg;
    @BindView(R.id.play_img)
    ImageView playImg;
    @BindView(R.id.start_time_tv)
    TextView startTimeTv;
    @BindView(R.id.process_seekbar)
    SeekBar processSeekbar;
    @BindView(R.id.total_time_tv)
    TextView totalTimeTv;

    /**
     * Read by each ticker update; while false, progress, time and auto-hide are all frozen.
     */
    private boolean isVideoPlaying = false;
    /**
     * Gates the bottom play button; it is set only by the prepared callback.
     */
    private boolean isVideoPrepared = false;
    private boolean isControlerShow = false;
    /**
     * Wall-clock millis when the controls were last shown, the start of the five-second auto-hide
     * countdown.
     */
    private long lastControlerShowTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Binding must happen after setContentView and before any bound view is used below.
        ButterKnife.bind(this);
        uiHandler = new Handler();
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                int temp = videoView.getDuration();
                updateTimeFormat(totalTimeTv,temp);
                isVideoPrepared = true;
                isVideoPlaying = true;
                // Stops an earlier ticker if prepare fires again, so only one loop keeps posting
                // updates; the old one exits after its current sleep.
                if (renderTimeThread != null) {
                    renderTimeThread.setRunFlag(false);
                }
                renderTimeThread = new RenderTimeThread();
                renderTimeThread.start();
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isVideoPlaying = false;
                centerPlayImg.setVisibility(View.VISIBLE);
                // Rewinds so the next start plays from the beginning, matching the zeroed seek bar
                // and 00:00 label.
                videoView.seekTo(0);
                int temp = videoView.getDuration();
                processSeekbar.setProgress(0);
                processSeekbar.setSecondaryProgress(100);
                updateTimeFormat(startTimeTv, 0);
                playImg.setImageResource(R.drawable.video_play_bottom);
                // lastControlerShowTime is not refreshed here, so once playback resumes the ticker
                // may hide the bars on its next tick.
                isControlerShow = true;
                topContainer.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.VISIBLE);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                isVideoPlaying = false;
                Intent intent = new Intent();
                intent.setClass(VideoPlayActivity.this, CustomAlertActivity.class);
                intent.putExtra("just_positive", true);
                intent.putExtra("title", "消息");
                intent.putExtra("message", "视频无法加载");
                intent.putExtra("positive", "知道了");
                startActivity(intent);
                return true;
            }
        });
        processSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar runs 0..100 as a percentage; e.g. duration 200000 ms at progress 25
                // gives 50000 ms, shown as 00:50.
                int current = videoView.getDuration() * seekBar.getProgress() / 100;
                videoView.seekTo(current);
                updateTimeFormat(startTimeTv, current);
            }
        });
        String path = getIntent().getStringExtra("VideoPath");
        // Anything starting with "http" is parsed as a URL; every other value is treated as a
        // local file path.
        if (path.startsWith("http")) {
            Uri uri = Uri.parse(path);
            videoView.setVideoURI(uri);
        } else {
            Uri uri = Uri.fromFile(new File(path));
            videoView.setVideoURI(uri);
        }
        // Start is requested before preparation; VideoView begins playback once prepared, which
        // then fires the prepared callback.
        videoView.start();
        // Controls are visible at launch, and the timestamp starts their auto-hide countdown.
        isControlerShow = true;
        lastControlerShowTime = System.currentTimeMillis();
        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each touch flips the overlay; showing it restarts the countdown. Returning false
                // leaves the event unconsumed.
                if(isControlerShow){
                    topContainer.setVisibility(View.INVISIBLE);
                    bottomContainer.setVisibility(View.INVISIBLE);
                }else{
                    topContainer.setVisibility(View.VISIBLE);
                    bottomContainer.setVisibility(View.VISIBLE);
                    lastControlerShowTime = System.currentTimeMillis();
                }
                isControlerShow = !isControlerShow;
                return false;
            }
        });
    }

    /**
     * Turns milliseconds into mm:ss, or hh:mm:ss from one hour up, truncating fractions; e.g.
     * 3725000 ms → 3725 s → 01:02:05, and 65000 ms → 01:05.
     */
    private void updateTimeFormat(TextView tv, int total) {
        String time;
        int intTotal = total / 1000;
        int hour = intTotal / 3600;
        int min = (intTotal % 3600) / 60;
        int sec = intTotal % 60;
        if(hour != 0) {
            time = String.format("%02d:%02d:%02d", hour, min, sec);
        }else{
            time = String.format("%02d:%02d", min, sec);
        }
        tv.setText(time);

    }

    @OnClick(R.id.cancel_img)
    public void onCancelClick(){
        finish();
    }

    @OnClick(R.id.play_img)
    public void onPlayImgClick(){
        // Before preparation there is nothing to toggle, so the same alert as the error path is
        // shown instead.
        if(isVideoPrepared) {
            if (isVideoPlaying) {
                centerPlayImg.setVisibility(View.VISIBLE);
                videoView.pause();
                playImg.setImageResource(R.drawable.video_play_bottom);
            } else {
                centerPlayImg.setVisibility(View.GONE);
                videoView.start();
                playImg.setImageResource(R.drawable.video_pause_bottom);
            }
            isVideoPlaying = !isVideoPlaying;
        }else{
            Intent intent = new Intent();
            intent.setClass(VideoPlayActivity.this, CustomAlertActivity.class);
            intent.putExtra("just_positive", true);
            intent.putExtra("title", "消息");
            intent.putExtra("message", "视频无法加载");
            intent.putExtra("positive", "知道了");
            startActivity(intent);
        }
    }

    @OnClick(R.id.center_play_img)
    public void onCenterPlayImgClick(){
        centerPlayImg.setVisibility(View.GONE);
        videoView.start();
        playImg.setImageResource(R.drawable.video_pause_bottom);
        isVideoPlaying = true;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Releases the player, then ends the ticker loop so it stops posting to a destroyed
        // activity.
        videoView.stopPlayback();
        if(renderTimeThread!=null){
            renderTimeThread.setRunFlag(false);
        }
    }

    private class RenderTimeThread extends Thread{

        /**
         * Polled once per loop pass; setting it false ends run after the current sleep.
         */
        private boolean runFlag = true;

        public boolean isRunFlag() {
            return runFlag;
        }

        public void setRunFlag(boolean runFlag) {
            this.runFlag = runFlag;
        }

        @Override
        public void run() {
            while(runFlag){
                // View access must happen on the UI thread, so each pass posts its work there
                // instead of touching views directly.
                VideoPlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isVideoPlaying){
                            // Re-applied every tick so the icon shows pause after the initial
                            // auto-start, which no click handler covers.
                            playImg.setImageResource(R.drawable.video_pause_bottom);
                            int current = videoView.getCurrentPosition();
                            // Percentage for the seek bar; e.g. position 30000 of 120000 ms gives
                            // 25.
                            int process = (current * 100)/videoView.getDuration();
                            processSeekbar.setProgress(process);
                            updateTimeFormat(startTimeTv, current);
                            // Auto-hides the bars once they have stayed shown for more than 5000
                            // ms during playback.
                            if(isControlerShow && System.currentTimeMillis() - lastControlerShowTime > 5000){
                                topContainer.setVisibility(View.INVISIBLE);
                                bottomContainer.setVisibility(View.INVISIBLE);
                                isControlerShow = false;
                            }
                        }
                    }
                });
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
