package com.example.lakes.externaldemonstrate.exactivity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import unnamed.AppResources.Colors;
import unnamed.AppResources.Drawables;
import unnamed.AppResources.Ids;
import unnamed.AppResources.Layouts;
import unnamed.AppResources.StringIds;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.ScreenUtils;
import unnamed.SpeechHelper;
import unnamed.TaskScheduler;

/**
 * Neck activity.
 */
public class NMActivity extends PopupActivity implements View.OnClickListener {

    String[] videoUrls;
    VideoView videoView;
    int stepIndex = 0;
    private final int leftStepLimit = 4, centreStepLimit = 8, allStepLimit = 12;
    boolean voiceEnabled = false;
    SpeechHelper speechHelper;
    int playState = 0;
    private final int stateIdle = 0, statePlaying = 1, statePaused = 2, stateFinished = 3;
    String speechText;

    RelativeLayout controlBackLayout;
    ImageView controlIcon;
    RelativeLayout controlStopLayout;
    TextView totalText;
    TextView branchText;
    private RelativeLayout moreLayout;
    private ImageView previewImage;
    private ImageView voiceSwitchIcon;

    @Override
    public void onClick(View v){
        int id = v.getId();
        if(id == Ids.iv_neck_movement_close){
            if (!isFinishing()) {
                hideActivity(this, this, MagicManager.HideReason.M_CLOSE);
            }
        }
        else if( id == Ids.iv_neck_movement_control_back) {
            if(playState == stateIdle){
                videoView.start();
                playState = statePlaying;
                controlBackLayout.setBackgroundColor(getResources().getColor(Colors.color_FF9AA7B0));
                controlIcon.setBackground(getResources().getDrawable(Drawables.ico_neck_movement_pause));
                previewImage.setVisibility(View.INVISIBLE);
                speechText = "1,2,3,4";
                if(voiceEnabled){
                    speechHelper.speech(speechText);
                }
            }
            else if(playState == statePlaying){
                videoView.pause();
                playState = statePaused;
                controlBackLayout.setBackgroundColor(getResources().getColor(Colors.color_FF6FC394));
                controlIcon.setBackground(getResources().getDrawable(Drawables.ico_neck_movement_play));
            }
            else if(playState == statePaused){
                videoView.start();
                playState = statePlaying;
                controlBackLayout.setBackgroundColor(getResources().getColor(Colors.color_FF9AA7B0));
                controlIcon.setBackground(getResources().getDrawable(Drawables.ico_neck_movement_pause));
                previewImage.setVisibility(View.INVISIBLE);
            }
            else if(playState == stateFinished){
                stepIndex = 0;
                totalText.setText("1 / 3");
                branchText.setText((stepIndex+1)+ "/4 " + getResources().getString(StringIds.neck_movement_left));
                controlStopLayout.setVisibility(View.GONE);
                videoView.setVideoURI(Uri.parse(videoUrls[stepIndex]));
                videoView.start();
                playState = statePlaying;
                controlBackLayout.setBackgroundColor(getResources().getColor(Colors.color_FF9AA7B0));
                controlIcon.setBackground(getResources().getDrawable(Drawables.ico_neck_movement_pause));
                previewImage.setVisibility(View.INVISIBLE);
            }
        }
        else if(id == Ids.v_neck_movement_control_stop){
            if (!isFinishing()) {
                hideActivity(this, this, MagicManager.HideReason.M_CLOSE);
            }
        }
        else if(id == Ids.iv_neck_voice_switch){
            if(voiceEnabled){
                voiceSwitchIcon.setBackground(getResources().getDrawable(Drawables.ico_neck_close));
                voiceEnabled = false;
            }
            else{
                voiceEnabled = true;
                voiceSwitchIcon.setBackground(getResources().getDrawable(Drawables.ico_neck_open));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.magic_activity_nm);
        magicType = MagicManager.FeatureCode.M_NM;
        PrefsUtils.setLong(this, "TIM_LTSSUHP", System.currentTimeMillis());
        PrefsUtils.setLong(this, "TIM_LTANM", System.currentTimeMillis());
        int commonPopTimes = PrefsUtils.getInt(this, "NMP_NUMBER", 0);
        commonPopTimes++;
        PrefsUtils.setInt(this, "NMP_NUMBER", commonPopTimes);
        videoUrls = new String[]{"android.resource://" + getPackageName() + "/raw/neck_movement_left",
                "android.resource://" + getPackageName() + "/raw/neck_movement",
                "android.resource://" + getPackageName() + "/raw/neck_movement_right"};

        findViewById(Ids.iv_neck_movement_close).setOnClickListener(this);
        videoView = findViewById(Ids.vv_neck_movement);
        moreLayout = findViewById(Ids.layout_neck_more);
        totalText = findViewById(Ids.tv_neck_all);
        branchText = findViewById(Ids.tv_neck_branch);
        voiceSwitchIcon = findViewById(Ids.iv_neck_voice_switch);

        controlBackLayout = findViewById(Ids.iv_neck_movement_control_back);
        controlIcon = findViewById(Ids.iv_neck_movement_control);
        controlStopLayout = findViewById(Ids.v_neck_movement_control_stop);
        previewImage = findViewById(Ids.iv_neck_movement_preview);
        controlBackLayout.setOnClickListener(this);
        controlStopLayout.setOnClickListener(this);
        voiceSwitchIcon.setOnClickListener(this);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        videoParams.width = screenWidth - ScreenUtils.dp2Px(this, 32);
        videoParams.height = screenWidth * 2 / 3;
        videoView.setLayoutParams(videoParams);

        speechHelper = new SpeechHelper(this);

        int closeShowDelay = MagicManager.getInstance().getServerConfig(magicType).closeShowDelay;
        final int closeHidePercent = MagicManager.getInstance().getServerConfig(magicType).closeHidePercent;
        double random = Math.random() * 100;
        // On a share of launches the close button stays hidden for a while
        if (random < closeHidePercent) {
            findViewById(Ids.iv_neck_movement_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(closeShowDelay, new Runnable() {
                @Override
                public void run() {
                    findViewById(Ids.iv_neck_movement_close).setVisibility(View.VISIBLE);
                }
            });
        }

        videoView.setVideoURI(Uri.parse(videoUrls[stepIndex]));
        videoView.requestFocus();
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        try {
            media.setDataSource(this, Uri.parse(videoUrls[0]));
        } catch (Exception e) {
            MagicManager.getInstance().hideCurrentPopup();
        }
        Bitmap firstFrame = media.getFrameAtTime(1000000, MediaMetadataRetriever.OPTION_PREVIOUS_SYNC);
        previewImage.setImageBitmap(firstFrame);
        try { media.release(); } catch (Exception e) { }
        totalText.setText("1 / 3");
        branchText.setText((stepIndex+1)+ "/4 " + getResources().getString(StringIds.neck_movement_left));
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCompletion(MediaPlayer mp) {
                stepIndex++;
                if(stepIndex < leftStepLimit){
                    totalText.setText("1 / 3");
                    branchText.setText((stepIndex+1)+ "/4 " + getResources().getString(StringIds.neck_movement_left));
                    videoView.setVideoURI(Uri.parse(videoUrls[0]));
                }
                else if(stepIndex < centreStepLimit){
                    totalText.setText("2 / 3");
                    branchText.setText((stepIndex-leftStepLimit+1)+ "/4 " +  getResources().getString(StringIds.neck_movement_centre));
                    videoView.setVideoURI(Uri.parse(videoUrls[1]));
                }
                else if(stepIndex < allStepLimit){
                    totalText.setText("3 / 3");
                    branchText.setText((stepIndex-centreStepLimit+1)+ "/4 " +  getResources().getString(StringIds.neck_movement_right));
                    videoView.setVideoURI(Uri.parse(videoUrls[2]));
                }
                else{
                    videoView.stopPlayback();
                    playState = stateFinished;
                    controlStopLayout.setVisibility(View.VISIBLE);
                    controlBackLayout.setBackgroundColor(getResources().getColor(Colors.color_FF6FC394));
                    controlIcon.setBackground(getResources().getDrawable(Drawables.ico_neck_reset));
                }
                if(stepIndex == leftStepLimit || stepIndex == centreStepLimit){
                    TaskScheduler.scheduleTaskOnUiThread(2000, new Runnable() {
                        @Override
                        public void run() {
                            videoView.start();
                            if(voiceEnabled){
                                if(stepIndex < leftStepLimit){
                                    speechText = ""+(stepIndex+1)+",2,3,4";
                                }
                                else if(stepIndex < centreStepLimit){
                                    speechText = ""+(stepIndex-leftStepLimit+1)+",2,3,4";
                                }
                                else if(stepIndex < allStepLimit){
                                    speechText = ""+(stepIndex-centreStepLimit+1)+",2,3,4";
                                }
                                speechHelper.speech(speechText);
                            }
                        }
                    });
                }
                else{
                    videoView.start();
                    if(voiceEnabled && stepIndex < allStepLimit) {
                        if(stepIndex < leftStepLimit){
                            speechText = ""+(stepIndex+1)+",2,3,4";
                        }
                        else if(stepIndex < centreStepLimit){
                            speechText = ""+(stepIndex-leftStepLimit+1)+",2,3,4";
                        }
                        else if(stepIndex < allStepLimit){
                            speechText = ""+(stepIndex-centreStepLimit+1)+",2,3,4";
                        }
                        speechHelper.speech(speechText);
                    }
                }
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(Ids.layout_menu_neck_disable).setVisibility(View.VISIBLE);
            }
        });
        findViewById(Ids.layout_menu_neck_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFunctionOn =  PrefsUtils.getBoolean(NMActivity.this,"NM_S",true);
                if(isFunctionOn) {
                    PrefsUtils.setBoolean(NMActivity.this,"NM_S",false);
                    ((TextView)findViewById(Ids.tv_menu_quick_charging_disable)).setText(getResources().getString(StringIds.enable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType, false);
                    PrefsUtils.setLong(NMActivity.this, "LCNMS_TIME", System.currentTimeMillis());
                }
                else{
                    ((TextView)findViewById(Ids.tv_menu_quick_charging_disable)).setText(getResources().getString(StringIds.disable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType, true);
                    PrefsUtils.setBoolean(NMActivity.this,"NM_S",true);
                }
                findViewById(Ids.layout_menu_neck_disable).setVisibility(View.GONE);
            }
        });
        findViewById(Ids.rl_neck_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(findViewById(Ids.layout_menu_neck_disable).getVisibility() == View.VISIBLE){
                    findViewById(Ids.layout_menu_neck_disable).setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.stopPlayback();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        previewImage.setVisibility(View.VISIBLE);
        if (playState == statePlaying) {
            playState = statePaused;
            controlBackLayout.setBackgroundColor(getResources().getColor(Colors.color_FF6FC394));
            controlIcon.setBackground(getResources().getDrawable(Drawables.ico_neck_movement_play));
        }
    }
}
