package com.example.lakes.externaldemonstrate.exactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import unnamed.AppResources.Anims;
import unnamed.AppResources.Drawables;
import unnamed.AppResources.Ids;
import unnamed.AppResources.Layouts;
import unnamed.AppResources.StringIds;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.TaskScheduler;
import unnamed.TitleSafety;
import unnamed.TitleSafetyAdapter;

/**
 * WIFI activity.
 */
public class WSActivity extends PopupActivity implements View.OnClickListener{

    private ArrayList<TitleSafety> scanItems;
    private TitleSafetyAdapter scanAdapter;
    ListView safeListView;
    TextView internetSpeedText;
    private RelativeLayout moreLayout;
    private LinearLayout speedGoneLayout;
    private ImageView wifiLineImage;
    Animation rotateAnimation;

    private void refreshList() {
        scanAdapter.setList(scanItems);
        scanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == Ids.rl_wifi_close) {
            if (!isFinishing()) {
                hideActivity(this, this, MagicManager.HideReason.M_CLOSE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.magic_activity_ws);
        int commonPopTimes = PrefsUtils.getInt(this, "WSP_NUMBER", 0);
        commonPopTimes = commonPopTimes + 1;
        PrefsUtils.setInt(this, "WSP_NUMBER", commonPopTimes);
        magicType = MagicManager.FeatureCode.M_WS;

        scanAdapter = new TitleSafetyAdapter(this);
        findViewById(Ids.rl_wifi_close).setOnClickListener(this);
        internetSpeedText = (TextView)findViewById(Ids.tv_wifi_internet_speed);
        safeListView = (ListView)findViewById(Ids.wifi_safe_listview);
        speedGoneLayout = (LinearLayout)findViewById(Ids.wifi_gone_speed);
        wifiLineImage = (ImageView) findViewById(Ids.iv_wifi_line);
        safeListView.setAdapter(scanAdapter);
        moreLayout = (RelativeLayout)findViewById(Ids.layout_wifi_more);

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(Ids.layout_menu_wifi_disable).setVisibility(View.VISIBLE);
            }
        });
        findViewById(Ids.layout_menu_wifi_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFunctionOn =  PrefsUtils.getBoolean(WSActivity.this,"WS_S",true);
                if(isFunctionOn) {
                    PrefsUtils.setBoolean(WSActivity.this,"WS_S",false);
                    ((TextView)findViewById(Ids.tv_menu_quick_charging_disable)).setText(getResources().getString(StringIds.enable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType, false);
                    PrefsUtils.setLong(WSActivity.this, "LCWSS_TIME", System.currentTimeMillis());
                }
                else{
                    ((TextView)findViewById(Ids.tv_menu_quick_charging_disable)).setText(getResources().getString(StringIds.disable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(magicType, true);
                    PrefsUtils.setBoolean(WSActivity.this,"WS_S",true);
                }
                findViewById(Ids.layout_menu_wifi_disable).setVisibility(View.GONE);
            }
        });
        findViewById(Ids.layout_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(findViewById(Ids.layout_menu_wifi_disable).getVisibility() == View.VISIBLE){
                    findViewById(Ids.layout_menu_wifi_disable).setVisibility(View.GONE);
                }
            }
        });

        scanItems = new ArrayList<TitleSafety>();
        scanItems.add(new TitleSafety(this.getResources().getString(StringIds.wifi_encrypt_scan_start),false));
        scanItems.add(new TitleSafety(this.getResources().getString(StringIds.dns_safe_scan_start),false));
        scanItems.add(new TitleSafety(this.getResources().getString(StringIds.arp_attack_scan_start),false));

        int closeShowDelay = MagicManager.getInstance().getServerConfig(magicType).closeShowDelay;
        final int closeHidePercent = MagicManager.getInstance().getServerConfig(magicType).closeHidePercent;
        double random = Math.random() * 100;
        // On a share of launches the close button stays hidden for a while
        if (random < closeHidePercent) {
            findViewById(Ids.rl_wifi_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(closeShowDelay, new Runnable() {
                @Override
                public void run() {
                    findViewById(Ids.rl_wifi_close).setVisibility(View.VISIBLE);
                }
            });
        }

        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation = AnimationUtils.loadAnimation
                (this, Anims.save_rotate_anim);
        rotateAnimation.setInterpolator(lin);
        wifiLineImage.startAnimation(rotateAnimation);
        PrefsUtils.setLong(this, "LWCP_UP", System.currentTimeMillis());
        refreshList();
        TaskScheduler.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TaskScheduler.scheduleTaskOnUiThread(1500, new Runnable() {
                    @Override
                    public void run() {
                        scanItems.set(0, new TitleSafety(getResources().getString(StringIds.wifi_encrypt_scan_finish), true));
                        refreshList();
                        TaskScheduler.scheduleTaskOnUiThread(500, new Runnable() {
                            @Override
                            public void run() {
                                safeListView.smoothScrollToPosition(1);
                            }
                        });
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(3000, new Runnable() {
                    @Override
                    public void run() {
                        scanItems.set(1, new TitleSafety(getResources().getString(StringIds.dns_safe_scan_finish), true));
                        refreshList();
                        TaskScheduler.scheduleTaskOnUiThread(500, new Runnable() {
                            @Override
                            public void run() {
                                safeListView.smoothScrollToPosition(2);
                            }
                        });
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(4500, new Runnable() {
                    @Override
                    public void run() {
                        scanItems.set(2, new TitleSafety(getResources().getString(StringIds.arp_attack_scan_finish), true));
                        refreshList();
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(6000, new Runnable() {
                    @Override
                    public void run() {
                        safeListView.setVisibility(View.INVISIBLE);
                        speedGoneLayout.setVisibility(View.VISIBLE);
                        findViewById(Ids.iv_wifi_identifier).setBackground(getResources().getDrawable(Drawables.ico_speed_test));
                        final Random random = new Random();
                        new CountDownTimer(3000, 500) {
                            @Override
                            public void onTick(final long millisUntilFinished) {
                                final int speed = (int) (random.nextInt(400) + 100);
                                TaskScheduler.runOnUiThread(new Runnable() {
                                    @SuppressLint("SetTextI18n")
                                    @Override
                                    public void run() {
                                        internetSpeedText.setText(" " + speed + " kb/s");
                                    }
                                });

                            }

                            @Override
                            public void onFinish() {
                                internetSpeedText.setVisibility(View.GONE);
                                rotateAnimation.cancel();
                                ((TextView)findViewById(Ids.internet_speed)).setText(getResources().getString(StringIds.your_network_security));
                                findViewById(Ids.iv_wifi_identifier).setBackground(getResources().getDrawable(Drawables.ico_clean_done));
                            }
                        }.start();
                    }
                });
            }
        });
    }
}
