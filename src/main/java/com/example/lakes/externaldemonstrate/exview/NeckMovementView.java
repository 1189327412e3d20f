package com.example.lakes.externaldemonstrate.exview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.IOException;

import unnamed.AppResources;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.ScreenUtils;
import unnamed.SpeechHelper;
import unnamed.TaskScheduler;

public class NeckMovementView extends BasePopupView implements View.OnClickListener {

    /**
     * Counts completed repetitions from 0 to 12. Each of the three videos plays four times: 0-3
     * use the left video, 4-7 the centre video, 8-11 the right video, and 12 means finished.
     */
    int segmentIndex = 0;   // 动画段落
    private final int firstSegmentEnd = 4;  //第一段结束界限
    private final int secondSegmentEnd = 8;  //第二段结束界限
    private final int thirdSegmentEnd = 12; //第三段结束界限
    boolean voiceEnabled = false;     //语音开关
    /**
     * Holds one of stateIdle, statePlaying, statePaused or stateFinished. The control button's
     * action and its icon both follow this value.
     */
    int playState = 0;                  //动画播放状态
    private final int stateIdle = 0;   // Initial state
    private final int statePlaying = 1; // Playing state
    private final int statePaused = 2; // Paused state
    private final int stateFinished = 3; // Finished state
    Context context8;
    private ImageView previewImage; //预览图视图
    VideoView videoView;    //视频控件
    TextView allText;       // 当前播放的视频文件光标
    TextView branchText;     // 当前播放的分段光标
    private RelativeLayout moreLayout;  //更多设置布局视图
    private ImageView voiceSwitchIcon;   //语音切换图标
    RelativeLayout controlBackLayout;   //控制图标背景布局视图
    ImageView controlIcon;  //控制图标
    RelativeLayout stopLayout;  //停止布局视图
    String speechText;  // 语音播放内容
    /**
     * Index 0 is the left video, 1 the centre video and 2 the right video.
     */
    String[] videoUris;  // 视频路径组
    SpeechHelper speaker;    // 语音播放功能工具类

    public NeckMovementView(Context context) {
        super(context);
        this.context8 = context;
        popupType = MagicManager.FeatureCode.M_NM;
    }

    protected boolean shouldFullScreen() {
        return false;
    }


    public void onClick(View view) {
        int id = view.getId();
        if (id == AppResources.ViewIds.iv_neck_movement_close) {
            dismiss(MagicManager.HideReason.M_CLOSE);
        } else if (id == AppResources.ViewIds.iv_neck_movement_control_back) {
            if (playState == stateIdle) {  //idle
                videoView.start();
                playState = statePlaying; // playing
                controlBackLayout.setBackgroundColor(context8.getResources().getColor(AppResources.ColorIds.color_FF9AA7B0));
                controlIcon.setBackground(context8.getResources().getDrawable(AppResources.DrawableIds.ico_neck_movement_pause));
                // Hiding the preview frame reveals the video underneath. The preview is only
                // needed before the first start.
                previewImage.setVisibility(View.INVISIBLE);
                // The idle start speaks the first repetition's count here, because the completion
                // listener only runs after a repetition ends.
                speechText = "1,2,3,4";
                if (voiceEnabled) {
                    speaker.speech(speechText);
                }
            } else if (playState == statePlaying) { // playing
                videoView.pause();   //paused
                playState = statePaused;
                controlBackLayout.setBackgroundColor(context8.getResources().getColor(AppResources.ColorIds.color_FF6FC394));
                controlIcon.setBackground(context8.getResources().getDrawable(AppResources.DrawableIds.ico_neck_movement_play));
            } else if (playState == statePaused) { // Paused
                videoView.start(); //playing
                playState = statePlaying;
                controlBackLayout.setBackgroundColor(context8.getResources().getColor(AppResources.ColorIds.color_FF9AA7B0));
                controlIcon.setBackground(context8.getResources().getDrawable(AppResources.DrawableIds.ico_neck_movement_pause));
                previewImage.setVisibility(View.INVISIBLE);
            } else if (playState == stateFinished) { // Finished
                segmentIndex = 0;
                allText.setText("1 / 3");
                branchText.setText(segmentIndex + 1 + "/4 " + context8.getResources().getString(AppResources.StringIds.neck_movement_left));
                stopLayout.setVisibility(View.GONE);
                videoView.setVideoURI(Uri.parse(videoUris[segmentIndex]));
                videoView.start();
                playState = statePlaying;
                controlBackLayout.setBackgroundColor(context8.getResources().getColor(AppResources.ColorIds.color_FF9AA7B0));
                controlIcon.setBackground(context8.getResources().getDrawable(AppResources.DrawableIds.ico_neck_movement_pause));
                previewImage.setVisibility(View.INVISIBLE);
            }
        } else if (id == AppResources.ViewIds.v_neck_movement_control_stop) {
            dismiss(MagicManager.HideReason.M_CLOSE);
        } else if (id == AppResources.ViewIds.iv_neck_voice_switch) {
            if (voiceEnabled) {
                voiceSwitchIcon.setBackground(context8.getResources().getDrawable(AppResources.DrawableIds.ico_neck_close));
                voiceEnabled = false;
            } else {
                voiceEnabled = true;
                voiceSwitchIcon.setBackground(context8.getResources().getDrawable(AppResources.DrawableIds.ico_neck_open));
            }
        }
    }

    protected void onCreate() throws IOException {

        setContentView(AppResources.LayoutIds.magic_activity_nm);
        PrefsUtils.setLong(context8, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefsUtils.setLong(context8, "TIM_LTANM", System.currentTimeMillis());
        // Counts how many times this popup has been created. The stored value grows by one on
        // every onCreate.
        int popupCount = PrefsUtils.getInt(context8, "NMP_NUMBER", 0);
        PrefsUtils.setInt(context8, "NMP_NUMBER", popupCount + 1);
        videoUris = new String[]{
                "android.resource://" + context8.getPackageName() + "/raw/neck_movement_left",
                "android.resource://" + context8.getPackageName() + "/raw/neck_movement",
                "android.resource://" + context8.getPackageName() + "/raw/neck_movement_right"
        };


        findViewById(RelativeLayout.class, AppResources.ViewIds.iv_neck_movement_close).setOnClickListener(this);
        videoView = findViewById(VideoView.class, AppResources.ViewIds.vv_neck_movement);
        allText = findViewById(TextView.class, AppResources.ViewIds.tv_neck_all);
        branchText = findViewById(TextView.class, AppResources.ViewIds.tv_neck_branch);
        moreLayout = findViewById(RelativeLayout.class, AppResources.ViewIds.layout_neck_more);
        voiceSwitchIcon = findViewById(ImageView.class, AppResources.ViewIds.iv_neck_voice_switch);
        controlBackLayout = findViewById(RelativeLayout.class, AppResources.ViewIds.iv_neck_movement_control_back);
        controlIcon = findViewById(ImageView.class, AppResources.ViewIds.iv_neck_movement_control);
        stopLayout = findViewById(RelativeLayout.class, AppResources.ViewIds.v_neck_movement_control_stop);
        previewImage = findViewById(ImageView.class, AppResources.ViewIds.iv_neck_movement_preview);


        //关闭布局定时显示
        int showCloseDelay = MagicManager.getInstance().getServerConfig(popupType).closeShowDelay;
        int configRange = MagicManager.getInstance().getServerConfig(popupType).closeHidePercent;
        // closeHidePercent acts as a chance from 0 to 100 of hiding the close button until
        // showCloseDelay has passed. For example, 30 hides it on about 30% of popups. A value of 0
        // never hides it, and 100 or more always does.
        if (Math.random() * 100 < configRange) {
            findViewById(AppResources.ViewIds.iv_neck_movement_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(showCloseDelay, new Runnable() {
                @Override
                public void run() {
                    findViewById(AppResources.ViewIds.iv_neck_movement_close).setVisibility(View.VISIBLE);
                }
            });
        }

        controlBackLayout.setOnClickListener(this);
        stopLayout.setOnClickListener(this);
        voiceSwitchIcon.setOnClickListener(this);

        int videoWid = context8.getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        videoParams.width = videoWid - ScreenUtils.dp2Px(context8, 32);
        // The height comes from the full screen width, not the narrowed video width. For example,
        // a 1080 px wide screen gives a height of 720 px.
        videoParams.height = videoWid * 2 / 3;
        videoView.setLayoutParams(videoParams);

        speaker = new SpeechHelper(context8);

        // The first video is loaded but not started. Playback begins only when the control button
        // is tapped from the idle state.
        videoView.setVideoURI(Uri.parse(videoUris[segmentIndex]));
        videoView.requestFocus();

        //预览图
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // If the data source fails, the current popup is asked to hide.
            retriever.setDataSource(context8, Uri.parse(videoUris[0]));
        } catch (Exception e) {
            MagicManager.getInstance().hideCurrentPopup();
        }
        // The time is given in microseconds, so 1000 * 1000 is one second. OPTION_PREVIOUS_SYNC
        // takes the nearest sync frame at or before that time.
        Bitmap bitmap = retriever.getFrameAtTime(1000 * 1000,
                MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        previewImage.setImageBitmap(bitmap);
        retriever.release();

        allText.setText("1 / 3");
        branchText.setText(segmentIndex + 1 + "/4 " + context8.getResources().getString(AppResources.StringIds.neck_movement_left));

        //监听视频播放完成事件
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCompletion(MediaPlayer mp) {
                segmentIndex++;
                // Branch order matters. The check for 12 or more comes before the plain else, so
                // the else only covers 8-11 and plays the right video.
                if (segmentIndex < firstSegmentEnd) {
                    allText.setText("1 / 3");
                    branchText.setText(segmentIndex + 1 + "/4 " + context8.getResources().getString(AppResources.StringIds.neck_movement_left));
                    videoView.setVideoURI(Uri.parse(videoUris[0]));
                } else if (segmentIndex < secondSegmentEnd) {
                    allText.setText("2 / 3");
                    // Subtracting 3 maps indexes 4-7 to the labels 1-4, just as +1 does for 0-3
                    // and -7 does for 8-11. For example, index 9 shows "2/4".
                    branchText.setText(segmentIndex - 3 + "/4 " + context8.getResources().getString(AppResources.StringIds.neck_movement_centre));
                    videoView.setVideoURI(Uri.parse(videoUris[1]));
                } else if (segmentIndex >= thirdSegmentEnd) {
                    // After the twelfth repetition the player is stopped and the control turns
                    // into a reset button. The finished branch of onClick reloads the first video
                    // and starts it again.
                    videoView.stopPlayback();
                    playState = stateFinished;
                    stopLayout.setVisibility(View.VISIBLE);
                    controlBackLayout.setBackgroundColor(context8.getResources().getColor(AppResources.ColorIds.color_FF6FC394));
                    controlIcon.setBackground(context8.getResources().getDrawable(AppResources.DrawableIds.ico_neck_reset));
                } else {
                    allText.setText("3 / 3");
                    branchText.setText(segmentIndex - 7 + "/4 " + context8.getResources().getString(AppResources.StringIds.neck_movement_right));
                    videoView.setVideoURI(Uri.parse(videoUris[2]));
                }
                // Indexes 4 and 8 are the first repetition of a new video. Only those wait two
                // seconds before starting and then speak the full "1,2,3,4" count. Every other
                // repetition starts at once.
                if (segmentIndex == firstSegmentEnd || segmentIndex == secondSegmentEnd || segmentIndex == 0) {
                    TaskScheduler.scheduleTaskOnUiThread(2000, new Runnable() {   // 开始播放动画前延迟两秒
                        @Override
                        public void run() {
                            videoView.start();
                            if (voiceEnabled) {
                                speechText = "1,2,3,4";
                                speaker.speech(speechText);
                            }
                        }
                    });
                } else {
                    videoView.start();
                    if (segmentIndex < firstSegmentEnd) {
                        // The spoken count begins with the repetition number within the current
                        // video. For example, index 5 gives "2,2,3,4".
                        speechText = segmentIndex + 1 + ",2,3,4";
                    } else if (segmentIndex < secondSegmentEnd) {
                        speechText = segmentIndex - 3 + ",2,3,4";
                    } else if (segmentIndex < thirdSegmentEnd) {
                        speechText = segmentIndex - 7 + ",2,3,4";
                    }
                    // The index check stops any speech after the final repetition. At 12 the
                    // speech text is not updated.
                    if (voiceEnabled && segmentIndex < thirdSegmentEnd) {
                        speaker.speech(speechText);
                    }
                }
            }
        });

        //更多设置布局监听点击事件
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(LinearLayout.class, AppResources.ViewIds.layout_menu_neck_disable).setVisibility(View.VISIBLE);
            }
        });
        findViewById(AppResources.ViewIds.layout_menu_neck_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing NM_S value counts as enabled. Disabling the feature also records the
                // time of the change in LCNMS_TIME, while enabling it does not.
                if (PrefsUtils.getBoolean(context8, "NM_S", true)) {
                    PrefsUtils.setBoolean(context8, "NM_S", false);
                    findViewById(TextView.class, AppResources.ViewIds.tv_menu_quick_charging_disable).setText(context8.getResources().getString(AppResources.StringIds.enable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, false);
                    PrefsUtils.setLong(context8, "LCNMS_TIME", System.currentTimeMillis());
                } else {
                    findViewById(TextView.class, AppResources.ViewIds.tv_menu_quick_charging_disable).setText(context8.getResources().getString(AppResources.StringIds.disable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(popupType, true);
                    PrefsUtils.setBoolean(context8, "NM_S", true);
                }
                // The menu closes after either choice, whichever way the setting was toggled.
                findViewById(AppResources.ViewIds.layout_menu_neck_disable).setVisibility(View.GONE);
            }
        });
        findViewById(AppResources.ViewIds.rl_neck_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the switch area closes the disable menu if it is open. Otherwise it
                // does nothing.
                if (findViewById(AppResources.ViewIds.layout_menu_neck_disable).getVisibility() == View.VISIBLE) {
                    findViewById(AppResources.ViewIds.layout_menu_neck_disable).setVisibility(View.GONE);
                }
            }
        });
    }
}
