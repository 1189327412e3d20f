package com.example.lakes.externaldemonstrate.exview;

import android.content.Context;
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

import unnamed.AppResources;
import unnamed.MagicManager;
import unnamed.PrefsUtils;
import unnamed.TitleSafetyAdapter;
import unnamed.ScreenUtils;
import unnamed.TaskScheduler;
import unnamed.TitleSafety;

public class WifiSafetyView extends BasePopupView implements View.OnClickListener {

    TextView speedText;
    ListView safeListView;
    private LinearLayout speedLayout;
    private ImageView lineImage;
    private TitleSafetyAdapter listAdapter;
    private ArrayList<TitleSafety> scanItems;
    Context context;
    private RelativeLayout moreLayout;
    Animation rotateAnimation;


    public WifiSafetyView(Context context) {
        super(context);
        this.context = context;
        popupType = MagicManager.FeatureCode.M_WS;
    }

    private void refreshList() {
        listAdapter.setList(scanItems);
        listAdapter.notifyDataSetChanged();
    }

    private void getList() {
        scanItems = new ArrayList<>();
        scanItems.add(new TitleSafety(context.getResources().getString(AppResources.string.wifi_encrypt_scan_start), false));
        scanItems.add(new TitleSafety(context.getResources().getString(AppResources.string.dns_safe_scan_start), false));
        scanItems.add(new TitleSafety(context.getResources().getString(AppResources.string.arp_attack_scan_start), false));
    }

    @Override
    public void onClick(View view) { 
        if (view.getId() == AppResources.id.rl_wifi_close) {
            dismiss(MagicManager.HideReason.M_CLOSE);
        }
    }


    @Override
    protected void onCreate() {
        setContentView(AppResources.layout.magic_activity_ws);
        int showTime = PrefsUtils.getInt(context, "WSP_NUMBER", 0);
        PrefsUtils.setInt(context, "WSP_NUMBER", showTime + 1);
        listAdapter = new TitleSafetyAdapter(context);
        findViewById(AppResources.id.rl_wifi_close).setOnClickListener(this);
        speedText = findViewById(TextView.class, AppResources.id.tv_wifi_internet_speed);
        safeListView = findViewById(ListView.class, AppResources.id.wifi_safe_listview);
        speedLayout = findViewById(LinearLayout.class, AppResources.id.wifi_gone_speed);
        lineImage = findViewById(ImageView.class, AppResources.id.iv_wifi_line);
        safeListView.setAdapter(listAdapter);
        moreLayout = findViewById(RelativeLayout.class, AppResources.id.layout_wifi_more);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                findViewById(LinearLayout.class, AppResources.id.layout_menu_wifi_disable).setVisibility(0);
            }
        });
        findViewById(AppResources.id.layout_menu_wifi_disable).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (PrefsUtils.getBoolean(context,"WS_S",true)) {
                    PrefsUtils.setBoolean(context,"WS_S", false);
                    findViewById(TextView.class, AppResources.id.tv_menu_quick_charging_disable).setText(context.getResources().getString(AppResources.string.enable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(WifiSafetyView.this.popupType, false);
                    PrefsUtils.setLong(WifiSafetyView.this.context, "LCWSS_TIME", System.currentTimeMillis());
                } else {
                    findViewById(TextView.class, AppResources.id.tv_menu_quick_charging_disable).setText(context.getResources().getString(AppResources.string.disable));
                    MagicManager.getInstance().getMagicOccurCallback().onFeatureDisabled(WifiSafetyView.this.popupType, true);
                    PrefsUtils.setBoolean(context,"WS_S", true);
                }
                findViewById(AppResources.id.layout_menu_wifi_disable).setVisibility(8);
            }
        });
        findViewById(AppResources.id.layout_root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (findViewById(AppResources.id.layout_menu_wifi_disable).getVisibility() == 0) {
                    findViewById(AppResources.id.layout_menu_wifi_disable).setVisibility(8);
                }
            }
        });
        getList();
        LinearLayout.LayoutParams mparam = (LinearLayout.LayoutParams) findViewById(AppResources.id.ll_wifi_layout).getLayoutParams();
        mparam.topMargin = ScreenUtils.getStatusBarHeight(context);
        findViewById(AppResources.id.ll_wifi_layout).setLayoutParams(mparam);
        int closeShowDelay = MagicManager.getInstance().getServerConfig(popupType).closeShowDelay;
        int closeHidePercent = MagicManager.getInstance().getServerConfig(popupType).closeHidePercent;
        // Hide the close button for a while in a server-configured share of shows
        if (Math.random() * 100.0d < closeHidePercent) {
            findViewById(AppResources.id.rl_wifi_close).setVisibility(View.GONE);
            TaskScheduler.scheduleTaskOnUiThread(closeShowDelay, new Runnable() {
                @Override
                public final void run() {
                    findViewById(AppResources.id.rl_wifi_close).setVisibility(View.VISIBLE);
                }
            });
        }
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation = AnimationUtils.loadAnimation(context, AppResources.anim.save_rotate_anim);
        rotateAnimation.setInterpolator(lin);
        lineImage.startAnimation(rotateAnimation);
        PrefsUtils.setLong(context, "LWCP_UP", System.currentTimeMillis());
        refreshList();
        TaskScheduler.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                TaskScheduler.scheduleTaskOnUiThread(1500, new Runnable() {
                    @Override
                    public final void run() {
                        scanItems.set(0, new TitleSafety(context.getResources().getString(AppResources.string.wifi_encrypt_scan_finish), true));
                        refreshList();
                        TaskScheduler.scheduleTaskOnUiThread(500, new Runnable() {
                            @Override
                            public final void run() {
                                safeListView.smoothScrollToPosition(1);
                            }
                        });
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(3500, new Runnable() {
                    @Override
                    public final void run() {
                        scanItems.set(1, new TitleSafety(context.getResources().getString(AppResources.string.dns_safe_scan_finish), true));
                        refreshList();
                        TaskScheduler.scheduleTaskOnUiThread(500, new Runnable() {
                            @Override
                            public final void run() {
                                safeListView.smoothScrollToPosition(2);
                            }
                        });
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(5500, new Runnable() {
                    @Override
                    public final void run() {
                        scanItems.set(2, new TitleSafety(context.getResources().getString(AppResources.string.arp_attack_scan_finish), true));
                        refreshList();
                    }
                });
                TaskScheduler.scheduleTaskOnUiThread(6000, new Runnable() {
                    @Override
                    public final void run() {
                        safeListView.setVisibility(View.INVISIBLE);
                        speedLayout.setVisibility(View.VISIBLE);
                        findViewById(ImageView.class, AppResources.id.iv_wifi_identifier).setBackground(context.getResources().getDrawable(AppResources.drawable.ico_speed_test));
                        final Random random = new Random();
                        new CountDownTimer(3000, 500) {
                            @Override
                            public final void onTick(long millisUntilFinished) {
                                final int speed = random.nextInt(400) + 100;
                                TaskScheduler.runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        speedText.setText(" " + speed + " kb/s");
                                    }
                                });
                            }

                            @Override
                            public final void onFinish() {
                                speedText.setVisibility(View.GONE);
                                rotateAnimation.cancel();
                                findViewById(TextView.class, AppResources.id.internet_speed).setText(context.getResources().getString(AppResources.string.your_network_security));
                                findViewById(ImageView.class, AppResources.id.iv_wifi_identifier).setBackground(context.getResources().getDrawable(AppResources.drawable.ico_clean_done));
                            }
                        }.start();
                    }
                });
            }
        });
    }

    @Override
    protected boolean shouldFullScreen() {
        return false;
    }
}
